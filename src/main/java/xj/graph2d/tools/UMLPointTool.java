/*
 * Adds UML-specific right-click menus and a hover popup to the pointer tool. When a popup is
 * triggered, the tool resets its selection, records where the mouse is, and restores the selection
 * from the status bits. It then picks a menu from the shape under the pointer: class shapes, some
 * state shapes, labels on transition edges, and any graph edge each get their own menu. Menus are
 * built on first use and kept in fields, and edge-shape items are cached in a static map keyed by
 * edge template name. The inner listeners act on moveShape or on targets stored in them, change
 * the shape or run a command on the GraphDocument, and then repaint. start must run with an app
 * view before any hover method, because it binds main and hoverPopupManager.
 */
package xj.graph2d.tools;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeBase;
import xj.graph2d.DrawShapeFactory;
import xj.graph2d.GraphComponentShape;
import xj.graph2d.GraphDocument;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.GraphView;
import xj.graph2d.Label;
import xj.graph2d.ModelListener;
import xj.graph2d.TextShape;
import xj.graph2d.app.DrawApp;
import xj.graph2d.app.DrawAppView;
import xj.graph2d.app.GraphAppView;
import xj.graph2d.app.Main;
import xj.graph2d.app.Style;
import xj.graph2d.command.ChangeEdgeShapeCommand;
import xj.graph2d.command.ReverseEdgeCommand;
import xj.graph2d.command.SwapEdgeEndsCommand;
import xj.graph2d.shapes.BoxLabel;
import xj.graph2d.shapes.GraphEdgeShape;
import xj.graph2d.shapes.HorizontalCompartments;
import xj.graph2d.shapes.PolyShape;
import xj.graph2d.shapes.ShapeIcon;
import xj.graph2d.template.GraphEdgeTemplate;
import xj.graph2d.template.Template;
import xj.graph2d.template.uml.ClassShape;
import xj.graph2d.template.uml.StateShape;
import xj.graph2d.template.uml.UMLTransitionModelListener;
import xj.meta.ModelElement;
import xj.model.uml.Action;
import xj.model.uml.ActivityDiagram;
import xj.model.uml.ActivityFlow;
import xj.model.uml.ActivityNode;
import xj.model.uml.Actor;
import xj.model.uml.ClassDiagram;
import xj.model.uml.ExecutionOccurance;
import xj.model.uml.HyperState;
import xj.model.uml.LifeLine;
import xj.model.uml.Note;
import xj.model.uml.OrthogonalState;
import xj.model.uml.SequenceDiagram;
import xj.model.uml.State;
import xj.model.uml.StateDiagram;
import xj.model.uml.SubmachineState;
import xj.model.uml.Transition;
import xj.model.uml.UMLAssociation;
import xj.model.uml.UMLClass;
import xj.model.uml.UMLInterface;
import xj.model.uml.UMLMessage;
import xj.model.uml.UMLObject;
import xj.model.uml.UMLPackage;
import xj.model.uml.UMLSystem;
import xj.model.uml.UMLSystemBoundary;
import xj.model.uml.UseCase;
import xj.model.uml.UseCaseDiagram;

/**
 * The UMLPointTool class is a mode of PointTool, which can be 
 * specialized to have additional pop-up menu.  
 */
@SuppressWarnings("unchecked")
public class UMLPointTool extends PointTool
{
    /**
     * Application object taken from the activated view in start; it stays at its earlier value
     * (initially null) when the observer is neither a DrawAppView nor a GraphAppView.
     */
    protected DrawApp main = null;
    /**
     * Fetched from main in start. hidePopup(gap, true) and handleHoverPopup call it directly, so
     * start must have bound it first.
     */
    protected HoverPopupManager hoverPopupManager = null;
    /**
     * One listener shared by both class menus; it reads its target from its own shape field or
     * from moveShape when the item is chosen.
     */
    protected UMLClassPopupAction classAction = null;
    /**
     * Menu holding only the show-attributes item, offered while the class box has exactly one
     * horizontal compartment; it is built once and reused.
     */
    protected JPopupMenu classPopup1 = null;
    /**
     * Menu holding only the hide-attributes item, offered when the class box has more than one
     * compartment.
     */
    protected JPopupMenu classPopup2 = null;
    /**
     * Listener shared by both state menus; it always acts on moveShape as it is when the item is
     * chosen.
     */
    protected UMLStatePopupAction stateAction = null;
    /**
     * Show-actions menu, used while the state's action compartment is hidden; built once.
     */
    protected JPopupMenu statePopup1 = null;
    /**
     * Hide-actions menu, used while the action compartment is shown.
     */
    protected JPopupMenu statePopup2 = null;
    /**
     * A single popup reused for every edge; makeEdgePopup empties and refills it on each call, so
     * it holds only the current edge's items.
     */
    protected JPopupMenu edgePopup = null;
    /**
     * Edge-shape submenu; it is cleared and refilled from the cached item array for the current
     * template each time.
     */
    protected JMenu edgeShapeMenu = null;
    /**
     * Swap-ends item, built once and added only for edges whose model is a UMLAssociation.
     */
    protected JMenuItem edgeSwapMenu = null;
    protected JMenuItem edgeReverseMenu = null;
    /**
     * Alignment submenu with five fixed items; it is built once, together with
     * edgeAlignmentAction.
     */
    protected JMenu edgeAlignmentMenu = null;
    // For edge, the map is keyed on the complete edge template name
    protected static Map<String,JMenuItem[]> 
        edgeShapeActionsMap = new HashMap<>();
    /**
     * One listener for all edge-shape items; the tool name of the new edge arrives as the item's
     * action command.
     */
    protected EdgeShapeAction edgeShapeAction = new EdgeShapeAction();
    protected SwapEdgeEndsAction edgeSwapAction = new SwapEdgeEndsAction();
    protected ReverseEdgeDirectionAction edgeReverseAction = 
        new ReverseEdgeDirectionAction();
    /**
     * Created inside makeEdgeAlignmentMenu, not here, so it stays null until the alignment menu is
     * first built.
     */
    protected EdgeAlignmentAction edgeAlignmentAction = null;
    
    /**
     * Distinct bit flags for the event, guard and action parts of a transition label. They are
     * OR-ed into the hide/show masks of getLabelMenu and passed unchanged to the transition model
     * listener's hide and show methods.
     */
    protected static final int EVENT_MENU  =   1;
    protected static final int GUARD_MENU  =   2;    
    protected static final int ACTION_MENU =   4;    
    /**
     * Split menu (vertical and horizontal) for a transition label that is a single TextShape.
     */
    protected JPopupMenu labelPopup1 = null;
    /**
     * Merge-only menu, cached for box labels that have nothing to hide or show; menus with
     * hide/show items are built fresh each time.
     */
    protected JPopupMenu labelPopup2 = null;
    /**
     * Receives the label and edge the menu applies to before every label popup is returned.
     */
    protected TransitionLabelAction labelAction = null;

    /**
     * All state is filled in later, by start and by the lazy menu builders.
     */
    public UMLPointTool() {
    }
    
    /**
     * Popup menu triggered
     * @param c E the component that received the event
     * @param p E the current position in physical coordinates
     * @param selBits E current selection status bits
     */
    public void popupTriggered(Observer c, Point p, int selBits) {
        // With hover hints on, the remembered hover target is dropped so that no stale hover shape
        // survives into popup handling.
        if(showOverHint)
            overShape = null;
        hotspotShape = null;
        // The selection is cleared and the tool is restarted on the triggering component before
        // anything else. This also re-reads main and hoverPopupManager from that component.
        unsetSelection();
        start(c);
        auxActions.clear();
        if (view != null) {
            displayLocation(p);
            hidePopup();
            view.hideThumbNail();
            // The physical point is stored because the reverse and swap actions later replay a
            // click at mousePosition. The virtual point cur is what the hover and gap logic
            // compare against the document.
            mousePosition = p;
            cur = view.physicalToVirtual(p);
            // The selection is restored only after the position is recorded;
            // getContextSensitivePopup then reads moveShape to choose a menu.
            setSelection(selBits);
            // Display popup menu
            JPopupMenu popup = getContextSensitivePopup();
            if (popup != null) {
                // The coordinates are the physical point relative to the view. A null popup, for
                // shapes that have no menu, simply shows nothing.
                popup.show(view, p.x, p.y);
            }
        }
    }
    
    
    /**
     * Activate as tool; free resources in inactive tools
     * @param c E the component just activated
     */
    public void start(Observer c) {
        // The base class activates first; the UML part then binds the application and hands this
        // tool to its hover manager, so hover callbacks reach this instance.
        super.start(c);
        if(c instanceof DrawAppView)
            main = ((DrawAppView)c).getMain();
        else if(c instanceof GraphAppView)
            main = ((GraphAppView)c).getMain();
        // If no application was found, hoverPopupManager keeps whatever it held before.
        if(main != null) {
            hoverPopupManager = main.getHoverPopupManager();
            hoverPopupManager.setTool(this);
        }
    }
    
    /**
     * Free resources when deactivated
     * @param c E the component just deactivated
     */
    public void deactivate(Observer c) {
        super.deactivate(c);
        // Any popup still visible is taken down when another tool takes over.
        hidePopup();
    }   
    
    /**
     * Hide popup etc.
     * @param gap E indicate gap popup should also come down
     * @param hover E indicate hover popup shold also come down
    */
   protected void hidePopup(boolean gap, boolean hover) {
       super.hidePopup(gap, hover);
       // The hover popup is owned by the application's manager rather than by the base class, so
       // it is hidden here.
       if(hover)
           hoverPopupManager.hidePopup();
   }
   
   /**
    * Handle the hover popup, show it, change the title, or hide it
    * Return true if operation handled.
    * Return false to indicate could not handle.
    * @param shape E The shape to use to make the hover title or null if none
    * @param isOverHotspot E shape is over a hotspot
    * @return true iff hover popup handled 
    */
   protected boolean handleHoverPopup(DrawShape shape, boolean isOverHotspot) {
       // All popup hit tests use the physical mouse position, while the gap test further down uses
       // the virtual point cur.
       Point ref = mousePosition;
       // If in gap popup or hover popup bail; stay in current state, do nothing
        boolean inPopup = hoverPopupManager.insidePopup(ref);
        // The gap popup is tested only when the pointer is not already in the hover popup. Either
        // hit returns true so that moving inside a popup never rebuilds or hides it.
        boolean inGapPopup = !inPopup && hoverPopupManager.insideGapPopup(ref);
        if (inPopup || inGapPopup)
            return true;       
        
        // With a shape, any gap popup is dropped first. A result other than -1 from makeHoverPopup
        // means a popup was built for this shape, and it is shown.
        if(shape != null) {
            hoverPopupManager.hideGapPopup();
            if(hoverPopupManager.makeHoverPopup(shape, pos, ref, cur) != -1) {
                hoverPopupManager.showPopup();
                return true;
            }
            else {
                // No popup was built for the shape. If the pointer is still over the existing
                // hover popup, that counts as handled, and the popup is brightened only when the
                // second test isInsidePopup(ref, 3) also passes and the popup is active.
                inPopup = hoverPopupManager.isInsidePopup(ref);
                if(inPopup) {
                    if (hoverPopupManager.isInsidePopup(ref, 3) &&
                        hoverPopupManager.isPopupActive()) {
                        hoverPopupManager.brightenPopup();                          
                    }
                    return true;
                }
            }
            // False tells the caller that the pointer is over a shape that has no hover popup and
            // is outside any popup.
            return false;
        }
        else {
            // With no shape, the same inside-popup test and brightening keep an open popup alive
            // while the pointer moves over it.
            inPopup = hoverPopupManager.isInsidePopup(ref);
            if(inPopup) {
                if (hoverPopupManager.isInsidePopup(ref, 3) &&
                    hoverPopupManager.isPopupActive()) {
                    hoverPopupManager.brightenPopup();                          
                }
                return true;
            }
            else {
                // Otherwise the hover popup goes away. A gap popup appears only when cur lies
                // outside the document per doc.isOutside, and the result is false even then.
                hoverPopupManager.hidePopup();
                // Show the gap popup
                if (doc.isOutside(cur)) {
                    hoverPopupManager.makeGapPopup(ref);
                    hoverPopupManager.showGapPopup();
                }
                return false;
            }
        }        
    }
  
    /**
     * Add or remove a vertex from a PolyShape
     * @param poly E a non-null polyshape
     * @param vertexIndex E the vertex index
     */
    public void addRemovePolyShapeVertex(PolyShape poly, int vertexIndex) {
        // Selecting the poly with the vertex index first is what lets handleAddRemoveVertex know
        // which vertex to act on; a null poly does nothing.
        if(poly != null) {
            setSelectedShape(poly, vertexIndex, false);
            handleAddRemoveVertex(poly);
        }
    }

    
    /**
     * Add or remove a compartment from a compartmented Box. shape
     * @param box E non-null HorizontalCompartments shape
     * @param comptIndex E the compartment index
     * @param addCompartment E indicates to add the compartment
     */
    public void addRemoveCompartment(HorizontalCompartments box, int comptIndex, boolean addCompartment) {
        if(box != null) {
            // The compartment index is stored through the selection, as with a vertex.
            setSelectedShape((DrawShape)box, comptIndex, false);
            // position codes for compartment split / merge
            pos1 = addCompartment? PointInHorizontalCompartment : 
                                  PointOnHorizontalDivider;
            handleAddRemoveCompartment(box);
        }
    }
    
    /**
     * Show or hide UML attribute & operation compartments
     * @param umlClass E the Class box
     * @param showCompartments E indicate whether to show or hide attribute/operation compartments
     */
    public void hideShowClassCompartments(ClassShape umlClass, boolean showCompartments) {
        // A null class is ignored. Either branch changes the compartment count first and then lays
        // out the edges of the current node, so edge ends follow the box's new size.
        if(umlClass != null) {
            if(showCompartments) {
                umlClass.showAttributeOperationCompartments();
                layoutGraphEdgesAdjacentToCurrentNode();
            }
            else {
                umlClass.hideAttributeOperationCompartments();
                layoutGraphEdgesAdjacentToCurrentNode();
            }
            // After the shape change the document is notified, the edges adjacent to this class
            // are laid out again through the graph, and the view is refreshed. This runs after
            // both branches.
            doc.shapeChanged(umlClass);
            graph.layoutAdjacentEdges(umlClass);
            view.refresh();
         }
    }
 
   /** Display a popup menu based on shape selected
     * @return a JPopupMenu for context sensitive popup or null
     */
    protected JPopupMenu getContextSensitivePopup() {
        // A null result means no menu. Many model types below fall into empty branches and so get
        // no model-specific menu.
        JPopupMenu popup = null;
        // Check if node or edge is being pointed at
        if (moveShape != null) {
            ModelElement m = moveShape.getModel();
            // Shapes with no model, and packages, get no model menu but still go through the label
            // and edge checks at the end.
            if(m == null || (m instanceof UMLPackage)) {
                // continue
            }
            else if(m instanceof UMLClass) {
                UMLClass umlClass = (UMLClass)m;
                // A UMLClass model requires the shape to be a ClassShape; any other shape class
                // would throw ClassCastException at this cast.
                popup = makeUMLClassPopup((ClassShape)moveShape, umlClass);
            }
            else if (m instanceof Note) {
            }
            else if (m instanceof UMLAssociation) {
                UMLAssociation association = (UMLAssociation)m;
                UMLAssociation.AssociationType associationType = association.getType();
                // Every association type falls to default, so associations get only the edge popup
                // built further down.
                switch(associationType) {
                    default:
                }
            }
            else if (m instanceof UseCase ||
                     m instanceof Actor ||
                     m instanceof UMLSystemBoundary ||
                     m instanceof UMLSystem ||
                     m instanceof UMLObject ||
                     m instanceof UMLMessage) {
            }
            else if (m instanceof State) {
                State state = (State)m;
                switch(state.getType()) {
                    case Simple_State:
                    case Hyper_State:
                    case Orthogonal_State:
                        // Only these three state kinds get a menu, and only when drawn by a
                        // StateShape; every other state type falls to default and gets none.
                        if(moveShape instanceof StateShape)
                            popup = makeUMLStatePopup((StateShape)moveShape, (State)m);
                        break;
                    default:
                        break;
                }
            }
            else if (m instanceof Transition) {
            }
            else if(m instanceof ActivityNode) {
                ActivityNode node = (ActivityNode)m;
                // Every activity node type falls to default, so activity nodes get no menu here.
                switch(node.getType()) {
                    default:
                        break;
                }
            }
            else if (m instanceof ActivityFlow ||
                     m instanceof UMLInterface ||
                     m instanceof LifeLine ||
                     m instanceof ExecutionOccurance ||
                     m instanceof HyperState ||
                     m instanceof OrthogonalState ||
                     m instanceof SubmachineState ||
                     m instanceof Action) {
            }
            else if(m instanceof ActivityDiagram ||
                    m instanceof ClassDiagram ||
                    m instanceof SequenceDiagram ||
                    m instanceof StateDiagram ||
                    m instanceof UseCaseDiagram) {
            }
            // These checks run after the model dispatch. For a label on a transition edge, or for
            // any edge, they replace whatever the model branch chose.
            if(moveShape instanceof Label) {
                // The owner is looked up from the inherited label field through its parent chain.
                // Only owners whose model is a Transition get the label menu.
                GraphComponentShape owner = getGraphComponentOwner(label);
                if(owner instanceof GraphEdgeBase) {
                    GraphEdgeBase edge = (GraphEdgeBase)owner;
                    if(edge.getModel() instanceof Transition)
                        popup = makeTransitionLabelPopup((Label)moveShape, edge);
                }
            }
            // For an edge this wins over any earlier choice, because it is the last assignment.
            if(moveShape instanceof GraphEdgeBase) {
                popup = makeEdgePopup((GraphEdgeBase)moveShape);
            }
        }
        return popup;
    }

    
    /**
     * Make a PopupMenu for UMLclasses
     * @param c E the ClassShape 
     * @param umlc E the non-null UMLClass 
     */
    protected JPopupMenu makeUMLClassPopup(ClassShape c, UMLClass umlc) {
        if(c != null && umlc != null) {
            // A single compartment means the attribute and operation compartments are hidden, so
            // the show item is offered; any other count offers hide.
            if(c.getNumberOfHorizontalCompartments() == 1) {
                if (classPopup1 == null) {
                    // classAction is created lazily and shared by both menus. Its shape field is
                    // never set here, so the action falls back to moveShape.
                    if (classAction == null)
                        classAction = new UMLClassPopupAction();
                    classPopup1 = new JPopupMenu();
                    JMenuItem mi = new JMenuItem(Main.getResourceString("ShowAttr.text"));
                    mi.setFont(Style.font);
                    mi.setActionCommand("show");
                    mi.addActionListener(classAction);
                    classPopup1.add(mi);
                }
                // The same popup object is returned on every call; only its first creation builds
                // the item.
                return classPopup1;
            }
            else {
                if (classPopup2 == null) {
                    if (classAction == null)
                        classAction = new UMLClassPopupAction();
                    classPopup2 = new JPopupMenu();
                    JMenuItem mi = new JMenuItem(Main.getResourceString("HideAttr.text"));
                    mi.setFont(Style.font);
                    mi.setActionCommand("hide");
                    mi.addActionListener(classAction);
                    classPopup2.add(mi);
                }
                return classPopup2;
            }
        }
        return null;
    }
    
   /**
    * Make a PopupMenu for UMLstates
    * @param s E the StateShape
    * @param umlstate E the non-null State
    */
   protected JPopupMenu makeUMLStatePopup(StateShape s, State umlstate) {
       if(s != null && umlstate != null) {
           // The state menu is chosen from the shape's current compartment visibility, so it
           // reflects the state at the moment the popup opens.
           if(!s.isActionCompartmentShown()) {
               if (statePopup1 == null) {
                   if (stateAction == null)
                       stateAction = new UMLStatePopupAction();
                   statePopup1 = new JPopupMenu();
                   JMenuItem mi = new JMenuItem(Main.getResourceString("ShowActions.text"));
                   mi.setFont(Style.font);
                   mi.setActionCommand("show");
                   mi.addActionListener(stateAction);
                   statePopup1.add(mi);
               }
               return statePopup1;
           }
           else {
               // Built once, like statePopup1, and sharing the same stateAction.
               if (statePopup2 == null) {
                   if (stateAction == null)
                       stateAction = new UMLStatePopupAction();
                   statePopup2 = new JPopupMenu();
                   JMenuItem mi = new JMenuItem(Main.getResourceString("HideActions.text"));
                   mi.setFont(Style.font);
                   mi.setActionCommand("hide");
                   mi.addActionListener(stateAction);
                   statePopup2.add(mi);
               }
               return statePopup2;
           }
       }
       return null;
   }
   
  /**
   * Make the context sensitive edge menu based on the edge template passed in
   * @param e E The edge template to use to make the menu
   * @return a JPopupMenu or null e is null
   */
  protected JPopupMenu makeEdgePopup(GraphEdgeBase e) {
      if(e != null) {
          // The popup is created on first use; later calls empty it so that items from the
          // previous edge do not accumulate.
          if(edgePopup == null) {
              edgePopup = new JPopupMenu();
          }
          else
              edgePopup.removeAll();
          // The shape submenu is offered only for GraphEdgeShape edges, and only when the template
          // yields at least one item.
          if (e instanceof GraphEdgeShape) {
              JMenu m =  makeEdgeShapeMenu(e);
              if(m != null)
                  edgePopup.add(m);
          }
          
          if(e.getModel() instanceof UMLAssociation) {
              // Create swap association ends menu
              if(edgeSwapMenu == null)
                 makeEdgeSwapMenu(e);
             edgePopup.add(edgeSwapMenu);          
          }
          
          // Create reverse edge direction menu
          if(edgeReverseMenu == null)
             makeEdgeReverseMenu(e);
          edgePopup.add(edgeReverseMenu);          
          
          if(edgeAlignmentMenu == null)
              makeEdgeAlignmentMenu(e);
           edgePopup.add(edgeAlignmentMenu);
          
          // Item order is shape submenu, swap, reverse, alignment, with the first two present only
          // when they apply.
          return edgePopup;
      }
      return null;
  }
   
  /**
   * Make the edge shape menu
   * @param e E the edge to make menu items with at the branches
   * @return a JPopupMenu or null if e is null
   */
  protected JMenu makeEdgeShapeMenu(GraphEdgeBase e) {
    if(e != null) {
        // The JMenu is reused across edges and cleared before it is refilled.
        if(edgeShapeMenu == null) {
            String menuTitle = DrawApp.getResourceString("EdgeShape.text");
            edgeShapeMenu = new JMenu(menuTitle);
        }
        else
            edgeShapeMenu.removeAll();
        
        String templName = e.getTemplateName();
        // Items are cached per full edge template name, so templates that share a name prefix
        // still get separate arrays.
        JMenuItem[] actions = edgeShapeActionsMap.get(templName);
        
        if(actions == null) {
            // Look up the Template named by the prefix of the edge template name
            String templateName = templName.substring(0, templName.indexOf('.'));
            Template t = main.getTemplate(templateName);
            // The sibling edge tool names are found from the full name, while their shape
            // templates come from the prefix template t.
            String[] edgeNames = Template.getEdgeToolNames(templName);
            if(edgeNames != null) {
                actions = new JMenuItem[edgeNames.length];
                for(int i = 0; i < edgeNames.length; i++) {
                    // A name with no shape template leaves a null slot in the array at that index.
                    GraphEdgeTemplate et = t.getEdgeShapeTemplate(edgeNames[i]);
                    if(et != null) {
                        // The tool name is the template's name, a dot, and the edge template's
                        // name. The same string is used for the resource key, the factory
                        // prototype and the action command.
                        String toolName = t.getName() + '.' + et.name;
                        String menuTitle = DrawApp.getResourceString(toolName + ".text");
                        ShapeIcon ico = new ShapeIcon(et.edge, et.width, et.height);
                        DrawShapeFactory factory = DrawShapeFactory.getInstance();
                        // The prototype is registered at most once per tool name, with its
                        // template name set, so that DrawShapeFactory.makeShape(toolName) in
                        // EdgeShapeAction can build the new edge.
                        if(et.edge != null && factory.getPrototype(toolName) == null) {
                            et.edge.setTemplateName(toolName);
                            factory.addPrototype(toolName, et.edge);
                        }
                        
                        JMenuItem item = new JMenuItem(menuTitle, ico);
                        item.addActionListener(edgeShapeAction);
                        // EdgeShapeAction reads this action command back as the tool name.
                        item.setActionCommand(toolName);
                        actions[i] = item;
                    }
                }
                // The array is cached only when edge names exist. When there are none, nothing is
                // cached, the lookup repeats on the next call, and the method returns null.
                edgeShapeActionsMap.put(templName, actions);
            }            
        }
        // An empty array yields no submenu, so makeEdgePopup leaves the shape entry out.
        if(actions != null && actions.length > 0) {
            for(int j = 0; j < actions.length; j++) {
                edgeShapeMenu.add(actions[j]);
            }
            return edgeShapeMenu;
        }
    }
    return null;
  }
  
  /**
   * Make the edge swap menu
   * @param e E the edge to make menu items with at the branches
   * @return a JMenuItem or null if e is null
   */
  protected JMenuItem makeEdgeSwapMenu(GraphEdgeBase e) {
    if(e != null) {
        // The edge only needs to be non-null. The item is created once, with the tool's own swap
        // listener, and is the same for every edge.
        if(edgeSwapMenu == null) {
            String menuTitle = DrawApp.getResourceString("EdgeSwap.text");
            edgeSwapMenu = new JMenuItem(menuTitle);
            edgeSwapMenu.addActionListener(edgeSwapAction);
        }
        return edgeSwapMenu;
    }
    return null;
  }
  
  /**
   * Make the edge reverse menu
   * @param e E the edge to make menu items with at the branches
   * @return a JMenuItem or null if e is null
   */
  protected JMenuItem makeEdgeReverseMenu(GraphEdgeBase e) {
    if(e != null) {
        // Built once; the reverse listener later acts on moveShape, not on this argument.
        if(edgeReverseMenu == null) {
            String menuTitle = DrawApp.getResourceString("EdgeReverse.text");
            edgeReverseMenu = new JMenuItem(menuTitle);
            edgeReverseMenu.addActionListener(edgeReverseAction);
        }
        return edgeReverseMenu;
    }
    return null;
  }
  
  /**
   * Make the edge alignemnt menu
   * @param e E the edge to make menu items with at the branches
   * @return a JMenuItem or null if e is null
   */
  protected JMenu makeEdgeAlignmentMenu(GraphEdgeBase e) {
    if(e != null) {
        // The whole submenu is built on the first call only, and the edge argument serves only as
        // a null check.
        if(edgeAlignmentMenu == null) {          
            Icon leftAlignIco = DrawApp.getIcon("jlfAlignLeftIcon");
            Icon rightAlignIco = DrawApp.getIcon("jlfAlignRightIcon");
            Icon centerAlignIco = DrawApp.getIcon("jlfAlignCenterIcon");
            Icon topAlignIco = DrawApp.getIcon("jlfAlignTopIcon");
            Icon bottomAlignIco = DrawApp.getIcon("jlfAlignBottomIcon");
            String menuTitle = DrawApp.getResourceString("AlignEnds.text");
            String leftAlignTitle = DrawApp.getResourceString("Left.text");
            String centerAlignTitle = DrawApp.getResourceString("Center.text");
            String rightAlignTitle = DrawApp.getResourceString("Right.text");
            String topAlignTitle = DrawApp.getResourceString("Top.text");
            String bottomAlignTitle = DrawApp.getResourceString("Bottom.text");
            // The listener is created alongside the menu, which is why edgeAlignmentAction stays
            // null until then.
            edgeAlignmentMenu = new JMenu(menuTitle);
            edgeAlignmentAction = new EdgeAlignmentAction();
            JMenuItem alignmentItem = new JMenuItem();
            alignmentItem.setIcon(centerAlignIco);
            alignmentItem.setText(centerAlignTitle);
            // Item order is Center, Left, Right, Top, Bottom. The titles are resource strings, but
            // the action commands are fixed words that EdgeAlignmentAction matches exactly.
            alignmentItem.setActionCommand("Center");
            alignmentItem.addActionListener(edgeAlignmentAction);
            edgeAlignmentMenu.add(alignmentItem);
            alignmentItem = new JMenuItem();
            alignmentItem.setIcon(leftAlignIco);
            alignmentItem.setText(leftAlignTitle);
            alignmentItem.setActionCommand("Left");
            alignmentItem.addActionListener(edgeAlignmentAction);
            edgeAlignmentMenu.add(alignmentItem);
            alignmentItem = new JMenuItem();
            alignmentItem.setIcon(rightAlignIco);
            alignmentItem.setText(rightAlignTitle);
            alignmentItem.setActionCommand("Right");
            alignmentItem.addActionListener(edgeAlignmentAction);
            edgeAlignmentMenu.add(alignmentItem);
            alignmentItem = new JMenuItem();
            alignmentItem.setIcon(topAlignIco);
            alignmentItem.setText(topAlignTitle);
            alignmentItem.setActionCommand("Top");
            alignmentItem.addActionListener(edgeAlignmentAction);
            edgeAlignmentMenu.add(alignmentItem);
            alignmentItem = new JMenuItem();
            alignmentItem.setIcon(bottomAlignIco);
            alignmentItem.setText(bottomAlignTitle);
            alignmentItem.setActionCommand("Bottom");
            alignmentItem.addActionListener(edgeAlignmentAction);
            edgeAlignmentMenu.add(alignmentItem);            
        }
        return edgeAlignmentMenu;
    }
    return null;
  }
  
  /**
   * Create the transition label pop-up. Between event, guard and action 
   * If for example guard is not visible, should be a [] menu item to make it visible
   * @param label E the label tapped on
   * @param edge E the edge label belongs to
   * @return a JPopupMenu or null if failure
   */
  protected JPopupMenu makeTransitionLabelPopup(Label label, GraphEdgeBase edge) {
        JPopupMenu menu = null;
        if(label != null && edge != null) {
            // The listener is created on the first label popup and reused afterwards.
            if (labelAction == null)
                labelAction = new TransitionLabelAction();
            // A plain TextShape label gets the split menu. A BoxLabel gets a menu built from its
            // parts. Any other label gives null, though the targets below are still set.
            if (label instanceof TextShape) {
                if (labelPopup1 == null) {
                    labelPopup1 = new JPopupMenu();
                    JMenuItem mi = new JMenuItem(Main.getResourceString("SplitLabelV.text"));
                    mi.setFont(Style.font);
                    mi.setActionCommand("vsplit");
                    mi.addActionListener(labelAction);
                    labelPopup1.add(mi);
                    mi = new JMenuItem(Main.getResourceString("SplitLabelH.text"));
                    mi.setFont(Style.font);
                    mi.setActionCommand("hsplit");
                    mi.addActionListener(labelAction);
                    labelPopup1.add(mi);
                }
                menu = labelPopup1;
            }
            else if (label instanceof BoxLabel) {
                menu = getLabelMenu((BoxLabel)label);
            }
            // Set the menu target items
            labelAction.label = label;
            labelAction.edge = edge;
        }
        return menu;
  }
  
    /**
     * Get the PopupMenu to display for hide/show operations
     * @param label E the non-null label shape
     * @return E a JPopupMenu or null
    */
    protected JPopupMenu getLabelMenu(BoxLabel label) {
        if(label != null) {
            // hflags collects parts that are present but empty, which can be hidden. sflags starts
            // with all three bits and drops each part found, leaving the missing parts that can be
            // shown.
            int hflags = 0, sflags = 0;
            // Parts are inspected only for orientation 1. Any other orientation keeps both masks
            // at zero and yields the merge-only menu.
            if(label.getOrientation() == 1) {
                int n = label.getShapeCount();
                sflags = EVENT_MENU | GUARD_MENU | ACTION_MENU;
                // Each part is matched by its prompt text. The arithmetic assumes each prompt
                // occurs at most once, since a repeat would subtract and add its bit again.
                for(int i = 0; i < n; i++) {
                    DrawShape ds = label.getShape(i);
                    if(ds instanceof TextShape) {
                        TextShape ts = (TextShape)ds;
                        String txt = ts.getText();
                        String prompt = ts.getPrompt();
                        if("event".equals(prompt)) {
                            sflags -= EVENT_MENU;
                            if(txt == null || txt.length() == 0)
                                hflags += EVENT_MENU;
                        }
                        else if("guard".equals(prompt)) {
                            sflags -= GUARD_MENU;
                            if(txt == null || txt.length() == 0)
                                hflags += GUARD_MENU;
                        }
                        else if("action".equals(prompt)) {
                            sflags -= ACTION_MENU;
                            if(txt == null || txt.length() == 0)
                                hflags += ACTION_MENU;
                        }
                    }
                }
            }
            // Example: parts event "e1" and guard "", with no action part, give sflags 7 - 1 - 2 =
            // 4 and hflags 2. The menu then offers merge, hide guard and show action.
            return getLabelMenu(hflags, sflags);
        }
        return null;        
    }
    
   /**
     * Get the PopupMenu to display for hide/show operations
     * @param hflags E flags indicating hide menu items
     * @param sflags E flags indicating show menu items
     * @return E a JPopupMenu
     */
    protected JPopupMenu getLabelMenu(int hflags, int sflags) {
        JPopupMenu popup;
        JMenuItem mi;
        // With nothing to hide or show, the cached merge-only menu is returned. Otherwise a fresh
        // popup is built on each call, because its items depend on the masks.
        if(hflags == 0 && sflags == 0) {
            if(labelPopup2 == null) {
                labelPopup2 = new JPopupMenu();
                mi = new JMenuItem(Main.getResourceString("MergeLabel.text"));
                mi.setFont(Style.font);
                mi.setActionCommand("merge");
                mi.addActionListener(labelAction);
                labelPopup2.add(mi);
            }
            popup = labelPopup2;
        }
        else {
            // The fresh menu also starts with merge. For each part, hide is tested before show,
            // but a part that is present is never in sflags, so at most one of the two matches.
            popup = new JPopupMenu();
            mi = new JMenuItem(Main.getResourceString("MergeLabel.text"));
            mi.setFont(Style.font);
            mi.setActionCommand("merge");
            mi.addActionListener(labelAction);
            popup.add(mi);
            if((hflags & EVENT_MENU) != 0) {
                mi = new JMenuItem(Main.getResourceString("HideEvent.text"));
                mi.setFont(Style.font);
                mi.setActionCommand("hide-event");
                mi.addActionListener(labelAction);
                popup.add(mi);                
            }
            else if((sflags & EVENT_MENU) != 0) {
                mi = new JMenuItem(Main.getResourceString("ShowEvent.text"));
                mi.setFont(Style.font);
                mi.setActionCommand("show-event");
                mi.addActionListener(labelAction);
                popup.add(mi);                
            }
            if((hflags & GUARD_MENU) != 0) {
                mi = new JMenuItem(Main.getResourceString("HideGuard.text"));
                mi.setFont(Style.font);
                mi.setActionCommand("hide-guard");
                mi.addActionListener(labelAction);
                popup.add(mi);                
            }
            else if((sflags & GUARD_MENU) != 0) {
                mi = new JMenuItem(Main.getResourceString("ShowGuard.text"));
                mi.setFont(Style.font);
                mi.setActionCommand("show-guard");
                mi.addActionListener(labelAction);
                popup.add(mi);                
            }
            if((hflags & ACTION_MENU) != 0) {
                mi = new JMenuItem(Main.getResourceString("HideAction.text"));
                mi.setFont(Style.font);
                mi.setActionCommand("hide-action");
                mi.addActionListener(labelAction);
                popup.add(mi);                
            }
            else if((sflags & ACTION_MENU) != 0) {
                mi = new JMenuItem(Main.getResourceString("ShowAction.text"));
                mi.setFont(Style.font);
                mi.setActionCommand("show-action");
                mi.addActionListener(labelAction);
                popup.add(mi);                
            }
        }
        return popup;
    }
    
    /**
     * Get the parent GraphComponentShape between a composite and owner GraphModel 
     * @param shape E a non-null shape
     * @return E a GraphComponentShape that has a non-null owner GraphModel
     */
    protected static GraphComponentShape getGraphComponentOwner(DrawShape shape) {
        // The walk starts at the shape's parent, so the shape itself is never returned. The first
        // ancestor that is a GraphComponentShape with a non-null graph component wins, and
        // reaching a null parent gives null.
        if(shape != null) {
            DrawShape parent = null;
            do {
                parent = shape.getParent();
                if(parent instanceof GraphComponentShape) {
                    GraphComponentShape gcs = (GraphComponentShape)parent;
                    if(gcs.getGraphComponent() != null)
                        return gcs;
                }
                shape = parent;
            } while(parent != null);
        }
        return null;
    }
        

    
    /**
     * Fields edge and label are set by makeTransitionLabelPopup before the menu is shown. The
     * action assumes both are non-null when an item fires.
     */
    class TransitionLabelAction implements ActionListener {
        GraphEdgeBase edge;
        Label label;
        public void actionPerformed(ActionEvent ae) {
            // Assume it is of instance of JMenuItem(s)
            Object src = ae.getSource();
            if(src instanceof JMenuItem) {
                JMenuItem mi = (JMenuItem)src;
                // The item's parent, the popup menu, is hidden before the change is applied.
                mi.getParent().setVisible(false);
                // Only an edge whose model listener is a UMLTransitionModelListener is changed.
                // With any other listener the menu closes and nothing else happens.
                ModelListener l = edge.getModelListener();
                if(l instanceof UMLTransitionModelListener) {
                    UMLTransitionModelListener tml = (UMLTransitionModelListener)l;
                    String s = mi.getActionCommand();
                    // vsplit passes true and hsplit false to splitLabel. Hide and show pass the
                    // same bit constants that getLabelMenu used.
                    if("vsplit".equals(s))
                        tml.splitLabel(true);
                    else if("hsplit".equals(s))
                        tml.splitLabel(false);
                    else if("merge".equals(s))
                        tml.mergeLabel();
                    // Hide
                    else if("hide-event".equals(s))
                        tml.hide(EVENT_MENU);
                    else if("hide-guard".equals(s))
                        tml.hide(GUARD_MENU);
                    else if("hide-action".equals(s))
                        tml.hide(ACTION_MENU);
                    // Show
                    else if("show-event".equals(s))
                        tml.show(EVENT_MENU);
                    else if("show-guard".equals(s))
                        tml.show(GUARD_MENU);
                    else if("show-action".equals(s))
                        tml.show(ACTION_MENU);
                    // Repainting happens only in the transition-listener branch, including for an
                    // unrecognized command.
                    canvas.repaint();
                }
            }
        }
    }   
 
    class EdgeAlignmentAction implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            // Assume it is of instance of JMenuItem(s)
            Object src = ae.getSource();
            if(src instanceof JMenuItem) {
                JMenuItem mi = (JMenuItem)src;
                mi.getParent().setVisible(false);
                // The edge acted on is moveShape as it stands when the item fires, which is
                // normally the edge the popup was opened on. A non-graph document is ignored.
                if(moveShape instanceof GraphEdgeBase
                   && doc instanceof GraphDocument) {
                    GraphEdgeBase edge = (GraphEdgeBase)moveShape;
                    GraphDocument gdoc = (GraphDocument)doc;
                    String s = mi.getActionCommand();
                    // The commands are the fixed words set in makeEdgeAlignmentMenu; an unknown
                    // command aligns nothing but still repaints.
                    if("Left".equals(s))
                        gdoc.alignEdge(edge, GraphDocument.Alignment.Left);
                    else if("Center".equals(s))
                        gdoc.alignEdge(edge, GraphDocument.Alignment.Center);
                    else if("Right".equals(s))
                        gdoc.alignEdge(edge, GraphDocument.Alignment.Right);
                    else if("Top".equals(s))
                        gdoc.alignEdge(edge, GraphDocument.Alignment.Top);
                    else if("Bottom".equals(s))
                        gdoc.alignEdge(edge, GraphDocument.Alignment.Bottom);
                    canvas.repaint();
                }
            }
        }
    }      
    
    class ReverseEdgeDirectionAction implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            if(moveShape instanceof GraphEdgeBase &&
               doc instanceof GraphDocument) { 
                GraphEdgeBase e = (GraphEdgeBase)moveShape;
                GraphDocument gdoc = (GraphDocument)doc;
                // The reversal goes through the document's executeCommand with the current view,
                // not through a direct change to the edge.
                gdoc.executeCommand(new ReverseEdgeCommand((GraphView)view, gdoc, e));
                // fake a mouse click at the current mouse position
                mouseLButtonPressed(view, mousePosition, 0);
                mouseLButtonReleased(view, mousePosition, 0);
                canvas.repaint();
             }
        }
    }
    
    class SwapEdgeEndsAction implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            if(moveShape instanceof GraphEdgeBase &&
               doc instanceof GraphDocument) {
                GraphEdgeBase e = (GraphEdgeBase)moveShape;
                GraphDocument gdoc = (GraphDocument)doc;
                // Like reversal, the swap is run as a command on the document, followed by the
                // same replayed click and a repaint.
                gdoc.executeCommand(new SwapEdgeEndsCommand((GraphView)view, gdoc, e));
                // fake a mouse click at the current mouse position
                mouseLButtonPressed(view, mousePosition, 0);
                mouseLButtonReleased(view, mousePosition, 0);
                canvas.repaint();
              }
        }
    }

    
    class EdgeShapeAction implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            Object src = ae.getSource();
            // Assume it is of instance of JMenuItem(s)
            if(src instanceof JMenuItem) {
                JMenuItem item = (JMenuItem)src;
                if(moveShape instanceof GraphEdgeShape &&
                   doc instanceof GraphDocument) { 
                    // Only a GraphEdgeShape is replaced, in a GraphDocument. The target is
                    // moveShape, and the new kind comes from the item's action command.
                    GraphEdgeShape oldEdge = (GraphEdgeShape)moveShape;
                    GraphDocument gdoc = (GraphDocument)doc;
                    String toolName = item.getActionCommand();
                    // The factory builds from the prototype that makeEdgeShapeMenu registered
                    // under this tool name. A result that is not an edge is ignored.
                    DrawShapeBase shape = DrawShapeFactory.getInstance().makeShape(toolName);
                    if(shape instanceof GraphEdgeBase) {
                        GraphEdgeBase newEdge = (GraphEdgeBase)shape;
                        gdoc.executeCommand(new ChangeEdgeShapeCommand((GraphView)view, gdoc, 
                                                                       oldEdge, newEdge));
                        // The replayed click lands on the old edge's first end point, converted to
                        // physical coordinates, rather than on the stored mouse position.
                        Point2D p = oldEdge.getEnd1();
                        Point p2 = view.virtualToPhysical(p);
                        mouseLButtonPressed(view, p2, 0);
                        mouseLButtonReleased(view, p2, 0);
                        canvas.repaint();
                    }
                }
            }
        }
    }
    

    
    class UMLStatePopupAction implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            Object src = ae.getSource();
            // Assume it is of instance of JMenuItem(s)
            if(src instanceof JMenuItem) {
                JMenuItem mi = (JMenuItem)src;
                mi.getParent().setVisible(false);
                // State menu items always act on moveShape. If it is no longer a StateShape, the
                // menu is hidden and nothing changes.
                if(moveShape instanceof StateShape) {
                    StateShape s = (StateShape)moveShape;
                    String cmd = mi.getActionCommand();
                    if("show".equals(cmd)) {
                        s.showActionCompartment();
                        layoutGraphEdgesAdjacentToCurrentNode();
                    }
                    else if("hide".equals(cmd)) {
                        s.hideActionCompartment();
                        layoutGraphEdgesAdjacentToCurrentNode();
                    }
                    // The document is told about the change after the compartment switch and the
                    // edge layout, whichever command arrived.
                    doc.shapeChanged(moveShape);
                }
            }
        }
    }
    
    
    class UMLClassPopupAction implements ActionListener {
        /**
         * An optional explicit target. When null, the action falls back to moveShape, which is the
         * only path the menus built in this tool use.
         */
        ClassShape shape = null;
        public void actionPerformed(ActionEvent ae) {
            Object src = ae.getSource();
            // Any button is accepted, so the same action can serve an item outside a JPopupMenu;
            // in that case the hover popup is closed through the manager instead.
            if(src instanceof AbstractButton) {
                 AbstractButton b = (AbstractButton)src;
                 Container cont = b.getParent();
                 if(cont instanceof JPopupMenu)
                    cont.setVisible(false);
                 else if(hoverPopupManager != null)
                     hoverPopupManager.hidePopup(true);
                 ClassShape ucls = shape;
                 // If neither an explicit shape nor a ClassShape moveShape exists, ucls stays null
                 // and hideShowClassCompartments does nothing.
                 if(shape == null && moveShape instanceof ClassShape)
                     ucls = (ClassShape)moveShape;
                 String cmd = b.getActionCommand();
                 // Only the exact command "show" shows the compartments; any other command hides
                 // them.
                 hideShowClassCompartments(ucls, "show".equals(cmd));
            }
        }
    }
}
