/*
 * Shows small translucent button popups over shapes in a drawing view and runs the actions those
 * buttons trigger. There are side buttons on graph nodes that start edge-drawing tools, hide/show
 * and add/remove compartment buttons, panels for the ends of association edges, add/remove vertex
 * buttons on poly shapes, and a gap popup of node-insertion buttons. Button arrays are built once
 * per template name, cached in static maps, and reused; before a popup is shown, the target node,
 * compartment or poly shape is written into the shared action objects. setTool must run first to
 * bind the view and template; makeHoverPopup then fills and places the single HoverPopup.
 * showPopup, brightenPopup and hidePopup drive each popup's AlphaAnimation thread, which waits,
 * fades in, brightens when the mouse enters and fades out.
 */
package xj.graph2d.tools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXPanel;

import xj.graph2d.DrawCanvas;
import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeConstants;
import xj.graph2d.DrawShapeFactory;
import xj.graph2d.DrawTool;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.SelfLoop;
import xj.graph2d.SimpleDrawView;
import xj.graph2d.app.DrawApp;
import xj.graph2d.app.ToolPanel;
import xj.graph2d.app.prop.UMLAssociationModelPane;
import xj.graph2d.shapes.GraphEdgeShape;
import xj.graph2d.shapes.HorizontalCompartments;
import xj.graph2d.shapes.PolyShape;
import xj.graph2d.shapes.RectangularShape;
import xj.graph2d.shapes.ShapeConstants;
import xj.graph2d.shapes.ShapeIcon;
import xj.graph2d.shapes.TitledShape;
import xj.graph2d.template.Template;
import xj.graph2d.template.TemplateToolButton;
import xj.graph2d.template.uml.ClassShape;
import xj.graph2d.template.uml.StateShape;
import xj.gui.JPanelPopup;
import xj.meta.ModelElement;
import xj.model.uml.State;
import xj.model.uml.UMLAssociation;
import xj.model.uml.UMLClass;

public class HoverPopupManager
{
  /**
   * Side codes index the rows of nodeActions and are stored as the hover popup position for node
   * popups; getClosestSide returns one of them.
   */
  public static final int TOP_SIDE = 0;
  public static final int BOTTOM_SIDE = 1;
  public static final int LEFT_SIDE = 2;
  public static final int RIGHT_SIDE = 3;
  /**
   * Offsets added to CURRENT to tell which end of an edge the mouse is near.
   */
  public static final int LEFT_END = 0;
  public static final int RIGHT_END = 1;

  /**
   * BOUNDARY is also the "nothing chosen" value for polyShapePosition in makeHoverPopup; no real
   * poly position can equal it, because those positions are at or above CURRENT.
   */
  public static final int BOUNDARY = 0;
  /**
   * Hover positions are ordered so that showPopup can classify them with >= tests: sides are 0..3,
   * INTERIOR + index marks an orthogonal state's divider, COMPARTMENT + index marks a compartment
   * body, and CURRENT + offset marks an edge end or a poly shape vertex or segment.
   */
  public static final int INTERIOR = 0x10000;
  public static final int COMPARTMENT = 0x15000;
  public static final int CURRENT = 0x20000;

  /**
   * Alpha 128 of 255 makes the "+" and "-" glyphs half transparent.
   */
  static final Color ADD_BUTTON_COLOR = new Color(0, 205, 0, 128);
  static final Color REMOVE_BUTTON_COLOR = new Color(205, 0, 0, 128);
  
  protected DrawApp main;
  protected SimpleDrawView view;
  protected UMLPointTool umltool;
  
  /**
   * Template whose gap actions are loaded; setTool compares against it by reference so that the
   * gap buttons are rebuilt or fetched only when the template changes.
   */
  protected Template currentTemplate = null;
  /**
   * Button sets in use for the template of the shape currently hovered; nodeActions has one row
   * per side code, and gapActions has one row per line of the gap popup.
   */
  protected JButton shapeActions[] = null;
  protected JButton nodeActions[][] = null;
  protected JComponent edgeActions[] = null;
  protected JComponent gapActions[][] = null;
  
  /**
   * Static caches keyed by template name, shared by every manager; the cached buttons keep the
   * listeners of the manager instance that built them.
   */
  protected static Map<String, JButton[]> shapeActionsMap = new HashMap<>();
  protected static Map<String, JButton[][]> nodeActionsMap = new HashMap<>();
  protected static Map<String, JComponent[]> edgeActionsMap = new HashMap<>();
  protected static Map<String, JComponent[][]> gapActionsMap = new HashMap<>();
  
  /**
   * One action object of each kind is shared by all its buttons, so makeHoverPopup must set its
   * target fields before the popup is shown.
   */
  PopupMouseAction popupMouseAction = new PopupMouseAction();
  UMLClassPopupAction classShapeAction = new UMLClassPopupAction();
  UMLAssociationModelPane assocModelPane = null;
  PolyShapeAction polyShapeAction = new PolyShapeAction();
  CompartmentAction compartmentAction = new CompartmentAction();
  /**
   * Index 0 holds the remove ("-") button and index 1 the add ("+") button; makeHoverPopup picks
   * by these indices.
   */
  JButton[] polyShapeButton = new JButton[2];
  JButton[] compartmentButton = new JButton[2];
  
  /**
   * Only one hover popup exists; it is refilled and moved for each new shape and position.
   */
  protected HoverPopup  popup = new HoverPopup();
  protected GapPopup gapPopup = null;
  protected boolean  gapPopupEnabled = true;
  
  protected static final boolean debug = false;
    
  /**
   * Builds the two vertex buttons and the two compartment buttons once; their action command
   * ("add" or "remove") is what CompartmentAction reads.
   */
  public HoverPopupManager(DrawApp main)
  {
    this.main = main;
    
    for (int i = 0; i <= 1; i++)
    {
      polyShapeButton[i] = new JButton();
      polyShapeButton[i].setBorder(null);
      polyShapeButton[i].addActionListener(polyShapeAction);
      if (i == 0)  // remove vertex
      {
        polyShapeButton[i].setIcon(new TextIcon("-", REMOVE_BUTTON_COLOR));
        polyShapeButton[i].setActionCommand("remove");
      }
      else     // add vertex
      {
        polyShapeButton[i].setIcon(new TextIcon("+", ADD_BUTTON_COLOR));
        polyShapeButton[i].setActionCommand("add");
      }
    }

    for (int i = 0; i <= 1; i++)
    {
      compartmentButton[i] = new JButton();
      compartmentButton[i].setBorder(null);
      compartmentButton[i].addActionListener(compartmentAction);
      if (i == 0)  // remove compartment
      {
        compartmentButton[i].setIcon(new TextIcon("-", REMOVE_BUTTON_COLOR));
        compartmentButton[i].setActionCommand("remove");
      }
      else     // add compartment
      {
        compartmentButton[i].setIcon(new TextIcon("+", ADD_BUTTON_COLOR));
        compartmentButton[i].setActionCommand("add");
      }
    }
  }
  
  /**
   * Must be called before any popup is built, because view and umltool are used by the popups and
   * by every action.
   */
  public void setTool(UMLPointTool tool)
  {
    umltool = tool;
    view = tool.getView();

    {
      Template template = null;
      if (main != null)
      {
        template = main.getCurrentTemplate();
        if (template != null)
        {
          // Gap buttons are reloaded only when the template object changes, so switching tools
          // inside one template reuses them.
          if (template != currentTemplate)
          {
            currentTemplate = template;
            loadGapActions();
          }
        }
        else
          currentTemplate = null;
      }
      else
        currentTemplate = null;

      // Without a template, all four button sets are cleared; makeGraphNodePopup and makeGapPopup
      // then show nothing.
      if (template == null)
      {
        shapeActions = null;
        nodeActions = null;
        edgeActions = null;
        gapActions = null;
      }
    }
  }
  
  /**
   * Fetches the gap buttons for the current template from the static cache, or builds and caches
   * them. A null result is not cached, so it is retried on the next template change.
   */
  void loadGapActions()
  {
    if (currentTemplate != null)
    {
      String templateName = currentTemplate.getName();

      gapActions = gapActionsMap.get(templateName);
      if (gapActions == null)
      {
        gapActions = makeGapActions();
        if (gapActions != null)
          gapActionsMap.put(templateName, gapActions);
      }        
    }
  }
  
  /**
   * Turns the template's gap tool names, given as rows of names, into a grid of buttons with the
   * same shape. Each button's action command is "templateName.toolName", which NodeInsertionAction
   * passes to view.setCurrentTool.
   */
  JComponent[][] makeGapActions()
  {
    JComponent[][] gapButtons;
    
    if (currentTemplate != null)
    {
      String[][] toolNames = currentTemplate.getGapToolNames();
      if (toolNames != null)
      {
        gapButtons = new JButton[toolNames.length][];
        NodeInsertionAction nodeInsertion = new NodeInsertionAction();
        for (int i = 0; i < toolNames.length; i++)
        {
          gapButtons[i] = new JButton[toolNames[i].length];
          for (int j = 0; j < toolNames[i].length; j++)
          {
            // Every listed gap tool name is expected to resolve to a button in the template, since
            // its fields are read without a null check.
            TemplateToolButton ttb = currentTemplate.getButton(toolNames[i][j]);

            String toolName = currentTemplate.getName() + "." + ttb.name;
            // The dedicated icon shape is preferred, and the tool's drawing shape is used when
            // there is none.
            DrawShape icon = ttb.iconShape;
            if (icon == null)
              icon = ttb.shape;

            ShapeIcon buttonIcon = new ShapeIcon(icon, ttb.width, ttb.height);
            
            JButton button = new JButton(buttonIcon);
            button.setActionCommand(toolName);
            button.addActionListener(nodeInsertion);
            button.addMouseListener(popupMouseAction);

            gapButtons[i][j] = button;
          }
        }
        return gapButtons;
      }
    }
    return (JButton[][])null;
  }
  
  // load the cached node and shape actions of a template, creating them if needed
  void loadNodeActions(String templateName)
  {
    if (templateName != null)
    {
      nodeActions = nodeActionsMap.get(templateName);
      shapeActions = shapeActionsMap.get(templateName);
      // When the node buttons are not cached, both the node and the shape buttons are rebuilt, so
      // the shape buttons fetched just above are replaced too.
      if (nodeActions == null)
      {
        makeNodeActions(templateName);
      }
    }
    else
    {
      nodeActions = null;
      shapeActions = null;
    }
  }
  
  /**
   * Builds the class-shape toggle buttons and the per-side edge tool buttons for one template
   * name, registers each edge tool with the application, and caches both arrays.
   */
  void makeNodeActions(String templateName)
  {
    if (templateName != null)
    {
      // templateName must contain a '.', and the part before the first '.' names the template; for
      // example "A.B" gives "A". Without a '.', indexOf returns -1 and substring throws.
      String templateType = templateName.substring(0, templateName.indexOf('.'));
      Template template = main.getTemplate(templateType);
    
      String[] shapeToolNames = Template.getShapeToolNames(templateName);
      String[][] toolNames = Template.getNodeToolNames(templateName);
    
      if (shapeToolNames != null)
      {
        // The first shape button hides compartments and every later one shows them; makeHoverPopup
        // uses index 0 and index 1.
        JButton[] shapeBtns = new JButton[shapeToolNames.length];
        for (int i = 0; i < shapeToolNames.length; i++)
        {
          Icon icon = template.getIcon(shapeToolNames[i]);

          JButton button = new JButton(icon);
          if (i == 0)  // hide compartments
            button.setActionCommand("hide");
          else        // show compartments
            button.setActionCommand("show");

          button.addActionListener(classShapeAction);
          button.addMouseListener(popupMouseAction);
          shapeBtns[i] = button;
        }
        shapeActionsMap.put(templateName, shapeBtns);
        shapeActions = shapeBtns;
      }
    
      if (toolNames != null)
      {
        // One row for each of the four side codes; rows with no tool names stay null, and
        // makeGraphNodePopup skips them.
        JButton[][] nodeBtns = new JButton[4][];

        for (int i = 0; i < toolNames.length; i++)
        {
          nodeBtns[i] = new JButton[toolNames[i].length];
          for (int j = 0; j < toolNames[i].length; j++)
          {
            String toolname = toolNames[i][j];

            // A null name leaves an empty slot, which setComponents and makeGraphNodePopup both
            // skip.
            if (toolname != null)
            {
              TemplateToolButton ttb = template.getButton(toolname);

              String toolName = template.getName() + "." + ttb.name;
              ShapeIcon buttonIcon = new ShapeIcon(ttb.iconShape, ttb.width, ttb.height);
                    
              DrawShape shape = ttb.shape;
              DrawShapeFactory dsf = DrawShapeFactory.getInstance();

              // A tool with its own shape registers it as a factory prototype and icon under the
              // full tool name; otherwise it borrows an existing prototype named by protoName.
              if (shape != null)
              {
                shape.setTemplateName(toolName);
                dsf.addPrototype(toolName, shape);
                DrawApp.addIcon(toolName, buttonIcon);
              }
              else if (ttb.protoName != null)
              {
                shape = dsf.getPrototype(template.getName() + "." + ttb.protoName);
              }

              // The shape tool is wrapped in a NodeEdgeTool and registered under the button's
              // action command, which is the name NodeEdgeAction later selects.
              SimpleDrawTool simpleTool = ToolPanel.makeShapeTool(shape,
                                                                  ttb.reverseEnds,
                                                                  toolName, main);
            
              NodeEdgeTool net = new NodeEdgeTool(simpleTool);

              main.addTool(toolName, net);

              JButton button = new JButton(buttonIcon);
              button.setActionCommand(toolName);

              // Each button gets its own action fixed to its side row, because NodeEdgeAction uses
              // the side to pick the starting point on the node.
              NodeEdgeAction nodeEdgeAction = new NodeEdgeAction();
              nodeEdgeAction.setSide(i);
              button.addActionListener(nodeEdgeAction);
              button.addMouseListener(popupMouseAction);

              nodeBtns[i][j] = button;
            }
          }
        }
        nodeActionsMap.put(templateName, nodeBtns);
        nodeActions = nodeBtns;
      }
    }
  }
  
  /**
     makeHoverPopup makes a hover popup for a shape at a given point.
     
     @param shape The shape at which the mouse is currently hovering.
     @param position The mouse position on the shape: the upper 16 bits give
                      the area type, the lower 16 bits an index.
     @param point The point where the popup's top left corner should be, in physical coordinates.
     @param pt The current mouse position within the shape, in virtual coordinates.
     
     @return The trigger position of the popup, or -1 if there is none.
  */
  protected int makeHoverPopup(DrawShape shape, int position, Point point, Point2D pt)
  {
    // Without a shape, screen point or virtual point, no popup is built and -1 is returned.
    if (shape != null && point != null && pt != null)
    {
      int type = position & DrawShapeConstants.HIGH_MASK; // position type
      int index = position & DrawShapeConstants.LOW_MASK; // index
      
      ModelElement model = shape.getModel();
      String diagramTag = shape.getTemplateName();

      if (model != null)
      {
        if (shape instanceof GraphNodeBase)  // node shape
        {
          // Node buttons are loaded for the template of the hovered shape, which can differ from
          // the application's current template.
          loadNodeActions(diagramTag);
          
          // Node popups are keyed by the closest side, so moving along one side keeps the same
          // popup.
          int side = getClosestSide(shape, pt);
          
          // Hovering the same side again returns at once without refilling or moving the popup.
          if (popup.isSame(shape, side))
          {
            return side;
          }

          if (model instanceof UMLClass && nodeActions != null)
          {
            if (side == TOP_SIDE && shape instanceof ClassShape)
            {
              ClassShape cs = (ClassShape) shape;
              JButton button;
              // A class with one horizontal compartment gets the "show" button, and any other
              // count gets the "hide" button.
              if (cs.getNumberOfHorizontalCompartments() == 1)
              {
                button = shapeActions[1];
              }
              else
                button = shapeActions[0];
              // This writes the toggle into the cached top-side row, so every node of this
              // template sees it as the first top button until the next class hover replaces it.
              nodeActions[side][0] = button;
              classShapeAction.shape = cs;
            }
            return makeGraphNodePopup(shape, side, point);
          }
          else if (model instanceof State)
          {
            State sm = (State)model;
            if (shape instanceof StateShape)
            {
              StateShape ss = (StateShape)shape;
              // Only orthogonal states get compartment buttons; other states and non-StateShape
              // shapes fall back to the side popup.
              if (sm.getType() == State.StateType.Orthogonal_State)
              {
                if (type == DrawShapeConstants.PointOnHorizontalDivider) // compartments area
                {
                  // Divider 0 never gets buttons, and divider 1 gets them only while the action
                  // compartment is hidden. For example, with that compartment shown, index 1 is
                  // skipped and index 2 gets both buttons.
                  if (index >= 1)
                  {
                    if (!ss.isActionCompartmentShown() || index >= 2)
                    {
                      // Divider hovers use INTERIOR + index, so a repeated hover over the same
                      // divider only moves the popup.
                      int compartmentPosition = INTERIOR + index;
                      if (popup.isSame(shape, compartmentPosition))
                      {
                        popup.setPopupLocation(point);
                        return compartmentPosition;
                      }
                      compartmentAction.hc = (HorizontalCompartments) shape;
                      compartmentAction.position = position;
                      popup.hidePopup();
                      popup.setShape(shape, compartmentPosition);
                      popup.setPopupLocation(point);
                      // Both the remove and add buttons are offered, laid out in a row since
                      // horizontal is false.
                      popup.setComponents(compartmentButton, false);
                      return compartmentPosition;
                    }
                  }
                }
                else if (nearBoundary(shape, pt))
                {
                  return makeGraphNodePopup(shape, side, point);
                }
                else
                {
                  // Inside a compartment body only the add button is shown, keyed by COMPARTMENT +
                  // index.
                  int compartmentPosition = COMPARTMENT + index;
                  if (popup.isSame(shape, compartmentPosition))
                  {
                    popup.setPopupLocation(point);
                    return compartmentPosition;
                  }
                  compartmentAction.hc = (HorizontalCompartments) shape;
                  compartmentAction.position = position;
                  popup.hidePopup();
                  popup.setShape(shape, compartmentPosition);
                  popup.setPopupLocation(point);
                  popup.setComponent(compartmentButton[1]);
                  return compartmentPosition;
                }
              }
              else
              {
                return makeGraphNodePopup(shape, side, point);
              }
            }
            else
            {
              return makeGraphNodePopup(shape, side, point);
            }
          }
          else if (nodeActions != null)
          {
            return makeGraphNodePopup(shape, side, point);
          }
        }
        else
        {
          if (shape instanceof GraphEdgeBase)
          {
            GraphEdgeBase edge = (GraphEdgeBase)shape;

            // Edge end tests take float virtual coordinates; end 1 wins when both ends are near.
            float ux = (float)pt.getX();
            float uy = (float)pt.getY();
            boolean nearEnd1 = edge.isNearEnd1(ux, uy);
            boolean nearEnd2 = edge.isNearEnd2(ux, uy);

            // -1 means the mouse is near neither end; it then drops through to the poly shape
            // checks.
            int edgePosition = -1;

            if (nearEnd1 || nearEnd2)
            {
              edgePosition = CURRENT + (nearEnd1 ? LEFT_END : RIGHT_END);
            }

            if (popup.isSame(shape, edgePosition))
            {
               popup.setPopupLocation(point);
               return edgePosition;
            }

            if (model instanceof UMLAssociation)
            {
              UMLAssociation ma = (UMLAssociation) model;
              UMLAssociation.AssociationType massociationType = ma.getType();

              // Association end panels are offered only for aggregation, composition and plain
              // association types.
              if (massociationType == UMLAssociation.AssociationType.Aggregation
                  || massociationType == UMLAssociation.AssociationType.Composition
                  || massociationType == UMLAssociation.AssociationType.Association)
              {
                // The model pane is created once and rebound to each hovered edge, so the title
                // panel shows the current edge's data.
                if (assocModelPane == null)
                  assocModelPane = new UMLAssociationModelPane(main, true);

                assocModelPane.setDrawShape(shape, main);

                JXPanel titlePanel = null;
                if (nearEnd1)
                {
                  titlePanel = assocModelPane.getLeftTitlePanel();
                }
                else if (nearEnd2)
                {
                  titlePanel = assocModelPane.getRightTitlePanel();
                }
                // When no end is near, titlePanel stays null and no association popup is made.
                if (titlePanel != null)
                {
                  popup.hidePopup();
                  popup.setShape(shape, edgePosition);
                  popup.setPopupLocation(point);
                  popup.setComponent(titlePanel);
                  return edgePosition;
                }
              }
            }

          }
        }
      }
      
      // For a GraphEdgeShape, the wrapped edge decides whether vertex buttons apply; self loops
      // never get them.
      boolean polyshape;
      int polyShapePosition = BOUNDARY;

      if (shape instanceof GraphEdgeShape)
      {
        GraphEdgeBase edge = ((GraphEdgeShape)shape).getEdgeShape();
        polyshape = edge instanceof PolyShape && !(edge instanceof SelfLoop);
      }
      else
        polyshape = shape instanceof PolyShape && !(shape instanceof SelfLoop);

      if (polyshape)  // poly shape
      {
        int n = ((PolyShape)shape).getNumberOfPoints();
        
        // The area type says whether the mouse is on a vertex (offer removal) or on a segment
        // (offer insertion).
        boolean removePt = type == DrawShapeConstants.PointOnPolyShapeVertex;
        boolean addPt = type == DrawShapeConstants.PointOnPolyShapeEdge;

        {
          int edgePosition;
          // Vertex 0 can never be removed, so its hover yields no position.
          if ((removePt && index > 0) || addPt)
          {
            // Removals add 1000 to keep them apart from insertions; for example, removing vertex 3
            // gives CURRENT + 1003 = 132075, while inserting on segment 2 gives CURRENT + 2 =
            // 131074.
            edgePosition = CURRENT + ((removePt) ? 1000 : 0) + index;
          }
          else
            edgePosition = -1;

          if (edgePosition != -1)
          {
            if (popup.isSame(shape, edgePosition))
            {
             popup.setPopupLocation(point);
             return edgePosition;
            }
            if (removePt)
            {
              // A vertex is removable only when the shape has more than two points, so at least
              // two remain.
              if (index > 0 && n > 2)
              {
                polyShapeAction.polyshape = (PolyShape)shape;
                polyShapeAction.position = position;
                popup.hidePopup();
                popup.setShape(shape, edgePosition);
                popup.setPopupLocation(point);
                popup.setComponent(polyShapeButton[0]);
                polyShapePosition = edgePosition;
              }
            }
            else if (addPt)
            {
              polyShapeAction.polyshape = (PolyShape)shape;
              polyShapeAction.position = position;
              popup.hidePopup();
              popup.setShape(shape, edgePosition);
              popup.setPopupLocation(point);
              popup.setComponent(polyShapeButton[1]);
              polyShapePosition = edgePosition;
            }
          }
        }
      }
      
      // Only a poly shape popup that was actually set up is reported; anything else ends in -1.
      if (polyShapePosition != BOUNDARY)
        return polyShapePosition;
      
    }
    
    return -1;
  }
  
  /**
   * Fills the hover popup with the buttons of one side and returns that side, or returns -1 when
   * the side has no buttons.
   */
  protected int makeGraphNodePopup(DrawShape shape, int side, Point point)
  {
    if (nodeActions != null && nodeActions[side] != null && nodeActions[side].length > 0)
    {
      boolean horizontal = (side == LEFT_SIDE || side == RIGHT_SIDE);

      // The side buttons are shared by all nodes of a template, so each NodeEdgeAction is pointed
      // at this node before the popup can be clicked.
      for (int j = 0; j < nodeActions[side].length; j++)
      {
        ActionListener[] als = (nodeActions[side][j] != null) ? nodeActions[side][j].getActionListeners() : null;
        if (als != null)
        {
          for (int i = 0; i < als.length; i++)
          {
            if (als[i] instanceof NodeEdgeAction)
              ((NodeEdgeAction)als[i]).setNode((GraphNodeBase)shape);
          }
        }
      }

      popup.hidePopup();
      popup.setShape(shape, side);
      popup.setPopupLocation(point);
      // horizontal is true for the left and right sides, and setComponents then stacks the buttons
      // vertically.
      popup.setComponents(nodeActions[side], horizontal);
      return side;
    }
    return -1;
  }
  
  /**
   * Fills the single gap popup with the current template's gap buttons and places it at point; it
   * is shown later by showGapPopup.
   */
  protected void makeGapPopup(Point point)
  {
    if (gapPopupEnabled)
    {
      if (gapPopup == null)
      {
        gapPopup = new GapPopup();
        gapPopup.setBorder(BorderFactory.createLineBorder(new Color(200, 200, 200, 128)));
      }
      else
      {
        // Clearing removes the previous buttons, so they are not added twice; adding a component
        // to a new panel also takes it out of its old parent.
        gapPopup.removeAll();
      }
      
      if (gapActions != null && gapActions.length >= 1)
      {
        // A single row becomes one horizontal strip, and several rows become a vertical stack of
        // left-aligned horizontal panels.
        if (gapActions.length == 1)
        {
          gapPopup.setLayout(new BoxLayout(gapPopup, BoxLayout.X_AXIS));
          for (int i = 0; i < gapActions[0].length; i++)
          {
            gapPopup.add(gapActions[0][i]);
          }
        }
        else
        {
          gapPopup.setLayout(new BoxLayout(gapPopup, BoxLayout.Y_AXIS));
          for (int i = 0; i < gapActions.length; i++)
          {
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
            for (int j = 0; j < gapActions[i].length; j++)
              panel.add(gapActions[i][j]);
            panel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
            gapPopup.add(panel);
          }
        }

        // The popup is packed and placed only when there are gap buttons; otherwise it stays
        // empty.
        gapPopup.pack();
        gapPopup.setPopupLocation(point);
      }
    }
  }
  
  /**
   * nearBoundary determines whether the point pt (virtual coordinates) lies inside the
   * bounding box of the shape and within 10 units of its boundary.
   * 
   * @param shape
   * @param pt
   * @return 
   */
  static boolean nearBoundary(DrawShape shape, Point2D pt)
  {
    if (shape != null && pt != null)
    {
      Point2D end1 = shape.getEnd1();
      Point2D end2 = shape.getEnd2();

      float left = (float) Math.min(end1.getX(), end2.getX());
      float top = (float) Math.min(end1.getY(), end2.getY());
      float right = (float) Math.max(end1.getX(), end2.getX());
      float bottom = (float) Math.max(end1.getY(), end2.getY());

      float ux = (float)pt.getX();
      float uy = (float)pt.getY();

      // Example: for a box from (0,0) to (100,50), the point (95,25) is 5 from the right edge and
      // gives true, while (50,25) is at least 25 from every edge and gives false.
      if (ux >= left && ux <= right && uy >= top && uy <= bottom)
      {
        if (ux - left <= 10 || right - ux <= 10 || uy - top <= 10 || bottom - uy <= 10)
        {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * getClosestSide determines which side of the shape's bounding box is closest to point pt.
   * 
   * @param pt virtual coordinates
   * 
   * @return TOP_SIDE, BOTTOM_SIDE, LEFT_SIDE, or RIGHT_SIDE
   */
  static int getClosestSide(DrawShape shape, Point2D pt)
  {
    int side = -1;
    if (shape != null && pt != null)
    {
      Point2D end1 = shape.getEnd1();
      Point2D end2 = shape.getEnd2();

      float left = (float) Math.min(end1.getX(), end2.getX());
      float top = (float) Math.min(end1.getY(), end2.getY());
      float right = (float) Math.max(end1.getX(), end2.getX());
      float bottom = (float) Math.max(end1.getY(), end2.getY());

      float ux = (float)pt.getX();
      float uy = (float)pt.getY();

      float lDist, rDist, tDist, bDist;
      lDist = Math.abs(ux - left);
      rDist = Math.abs(ux - right);
      tDist = Math.abs(uy - top);
      bDist = Math.abs(uy - bottom);

      // Ties go to left over right, to top over bottom, and to top or bottom over left or right.
      // Example: for a box from (0,0) to (100,50), the point (10,5) has l=10, r=90, t=5 and b=45,
      // which gives TOP_SIDE.
      if (lDist <= rDist)
      {
        if (tDist <= bDist)
        {
          if (tDist <= lDist)
          {
            side = TOP_SIDE;
          }
          else
          {
            side = LEFT_SIDE;
          }
        }
        else
        {
          if (bDist <= lDist)
          {
            side = BOTTOM_SIDE;
          }
          else
          {
            side = LEFT_SIDE;
          }
        }
      }
      else // lDist > rDist
      {
        if (tDist <= bDist)
        {
          if (tDist <= rDist)
          {
            side = TOP_SIDE;
          }
          else
          {
            side = RIGHT_SIDE;
          }
        }
        else
        {
          if (bDist <= rDist)
          {
            side = BOTTOM_SIDE;
          }
          else
          {
            side = RIGHT_SIDE;
          }
        }
      }
    }
    
    return side;
  }
  
  /**
   * A popup is active once its fade-in has reached the visible phase or it has been brightened;
   * shown only means an animation was started.
   */
  public boolean isPopupActive()
  {
    return popup != null  && popup.isActive();
  }
  
  public boolean isPopupVisible()
  {
    return popup != null  && popup.isShown();
  }
  
  /**
   * A 3-pixel inset means the pointer must be clearly inside an active popup. Entering it
   * brightens the popup and closes the gap popup, so the two never compete.
   */
  public boolean insidePopup(Point p)
  {
    if (popup != null && popup.isInside(p, 3) && popup.isActive())
    {
      popup.brightenPopup();
      hideGapPopup();
      return true;
    }
    else
      return false;
  }
  
  public boolean insideGapPopup(Point p)
  {
    if (gapPopup != null && gapPopup.isInside(p, 3) && gapPopup.isActive())
    {
      gapPopup.brightenPopup();
      return true;
    }
    else
      return false;
  }
  
  public boolean isInsidePopup(Point p)
  {
    return isInsidePopup(p, 0);
  }
  
  /**
   * A positive buffer shrinks the tested area, and 0 tests the exact bounds.
   */
  public boolean isInsidePopup(Point p, int buffer)
  {
    if (p != null && popup != null && popup.isShown())
    {
      return popup.isInside(p, buffer);
    }
    else
    {
      return false;
    }
  }
  
  public void brightenPopup()
  {
    if (popup != null && popup.isShown())
    {
      popup.brightenPopup();
      hideGapPopup();
    }
  }
  
  public void showPopup()
  {
    if (popup != null && !popup.isShown())
    {
      popup.showPopup();
      hideGapPopup();
    }
  }
  
  public void hidePopup()
  {
    hidePopup(false);
  }
  
  /**
   * Clearing the shape resets the popup key to (null, -1), so the next hover rebuilds the popup
   * even at the same shape and position.
   */
  public void hidePopup(boolean clearShape)
  {
    if (popup != null)
    {
      if (clearShape)
        popup.setShape(null, -1);
      popup.hidePopup();
    }
    hideGapPopup();
  }
  
  public boolean isGapPopupActive()
  {
    return gapPopup != null && gapPopup.isActive();
  }
  
  public boolean isGapPopupVisible()
  {
    return gapPopup != null && gapPopup.isShown();
  }
  
  public void showGapPopup()
  {
    if (gapPopupEnabled && gapPopup != null)
      gapPopup.showPopup();
  }
  
  public void hideGapPopup()
  {
    if (gapPopup != null)
      gapPopup.hidePopup();
  }
  
  /**
   * The hover popup remembers the shape and encoded position it was built for, so makeHoverPopup
   * can detect repeated hovers, and it computes its own location for node sides.
   */
  class HoverPopup extends FadeInPopup
  {
    DrawShape shape;
    int position = -1;
    
    public boolean isSame(DrawShape shape, int position)
    {
      return this.shape == shape && this.position == position;
    }
    
    public void setShape(DrawShape shape, int position)
    {
      this.shape = shape;
      this.position = position;
    }
    
    /**
     * Nothing happens for position -1. Positions at or above INTERIOR keep the location given by
     * setPopupLocation, while side positions are anchored to the middle of the chosen side.
     */
    public void showPopup()
    {
      if (position != -1)
      {
        // The packed size is needed for the side positions, which center the popup on the anchor.
        Dimension d = getSize();
        int w = d.width;  // width of title panel
        int h = d.height; // height of panel

        // interior or compartment
        if (position >= CURRENT)
        {
          setAlpha(0);
          shown = true;
          animation.show();
        }
        else if (position >= INTERIOR)
        {
          setAlpha(0);
          shown = true;
          animation.show();
        }
        else if (position == TOP_SIDE || position == BOTTOM_SIDE
            || position == LEFT_SIDE || position == RIGHT_SIDE)
        {
          // node shape
          Point2D end1 = shape.getEnd1();
          Point2D end2 = shape.getEnd2();

          // Bounds come from the two shape ends in either order, so they hold for shapes drawn
          // right to left or bottom to top.
          float x = (float) Math.min(end1.getX(), end2.getX());
          float y = (float) Math.min(end1.getY(), end2.getY());
          float sw = (float) Math.abs(end2.getX() - end1.getX());
          float sh = (float) Math.abs(end2.getY() - end1.getY());

          if (position == BOTTOM_SIDE || position == TOP_SIDE)
            x += sw / 2f;

          if (position == LEFT_SIDE || position == RIGHT_SIDE)
            y += sh / 2f;

          if (position == BOTTOM_SIDE)
          {
            if (shape instanceof RectangularShape)
            {
              // don't include shadow depth in height
              RectangularShape rs = (RectangularShape) shape;
              int shapeType = rs.getShapeType();
              if (shapeType == ShapeConstants.ACTOR_SHAPE
                  || shapeType == ShapeConstants.TERMINAL_SHAPE)
              {
                sh = rs.getShapeHeight();
              }
            }
            // The bottom anchor lies one shape height below the top, and for actor and terminal
            // shapes it uses the drawn height.
            y += sh;
          }
          else if (position == TOP_SIDE)
          {
            // add the title height
            if (shape instanceof TitledShape)
              y += ((TitledShape) shape).getTitleShape().getShapeHeight();
          }
          else if (position == RIGHT_SIDE)
            x += sw;

          // convert position to physical coordinates
          Point pt = view.virtualToPhysical(new Point2D.Float(x, y));
          px = pt.x;
          py = pt.y;

          // For example, with w=60, h=20 and a top anchor at (200,100), the popup goes to
          // (170,86), so it is centered and its bottom lies 6 pixels below the anchor, over the
          // empty border.
          if (position == LEFT_SIDE)
          {
            px -= w - 6;  // compensate for the empty border
            py -= h / 2;
          }
          else if (position == RIGHT_SIDE)
          {
            py -= h / 2;
          }
          else if (position == TOP_SIDE)
          {
            px -= w / 2;
            py -= h - 6;  // compensate for the empty border
          }
          else if (position == BOTTOM_SIDE)
          {
            px -= w / 2;
          }

          setAlpha(0);
          shown = true;
          animation.show();
        }
      }
    }
    
    @Override
    public boolean isInside(Point p, int buffer)
    {
      if (p != null)
      {
        Rectangle r = getBounds();
        // Bounds are shifted by the canvas origin in the parent's coordinates, so p is expected in
        // canvas coordinates.
        Point pt = SwingUtilities.convertPoint(view.getCanvas(), 0, 0, getParent());
        int left   = r.x - pt.x,
            top    = r.y - pt.y,
            right  = left + r.width,
            bottom = top  + r.height;
        // mouse must be inside popup,
        // extended by 10 pixels toward the activating side
        if (position == TOP_SIDE)
          bottom += 10;
        else if (position == BOTTOM_SIDE)
          top -= 10;
        else if (position == LEFT_SIDE)
          right += 10;
        else if (position == RIGHT_SIDE)
          left -= 10;
        if (p.x >=left + buffer && p.x < right - buffer && p.y >=top + buffer && p.y < bottom - buffer)
        {
          return true;
        }
      }
      return false;
    }
  }
  
  class GapPopup extends FadeInPopup
  {
    GapPopup()
    {
      // This gives the gap popup's timeline: hidden for 20 ticks, fading in until tick 30, then
      // brightening up to tick 40.
      super(new int[]{0, 20, 30, 40});
    }
  }

  /**
   * Base for both popups: it pairs the panel with an AlphaAnimation and keeps the screen location
   * where makeVisible places it.
   */
  class FadeInPopup extends JPanelPopup
  {
    AlphaAnimation animation = null;

    /**
     * shown means an animation has been started; active means the popup is visible enough, or
     * brightened enough, to accept the pointer.
     */
    boolean shown    = false;
    boolean active   = false;

    int px, py;      // physical coordinates of the popup
    
    FadeInPopup()
    {
      this(null);
    }
    
    /**
     * Each popup starts its own animation thread at construction, and the thread loops until it is
     * interrupted.
     */
    FadeInPopup(int[] ss)
    {
      super(false);
      if (ss == null)
        animation = new AlphaAnimation(this);
      else
        animation = new AlphaAnimation(this, ss);
      
      new Thread(animation).start();
    }
    
    public boolean isActive()
    {
      return active;
    }
    
    public void setActive(boolean a)
    {
      active = a;
    }
    
    public boolean isShown()
    {
      return shown;
    }
    
    public void setShown(boolean s)
    {
      shown = s;
    }
    
    void setPopupLocation(Point point)
    {
      if (point != null)
      {
        px = point.x;
        py = point.y;
      }
    }
    
    /**
     * Replaces the contents with one component in the center of a border layout and repacks, so
     * the popup size follows the component.
     */
    void setComponent(JComponent component)
    {
      if (component != null)
      {
        removeAll();
        setBorder(BorderFactory.createLineBorder(new Color(200, 200, 200, 128)));
        add(component, BorderLayout.CENTER);
        pack();
      }
    }
    
    /**
     * A null or empty array leaves the old contents in place.
     */
    void setComponents(JComponent[] components, boolean horizontal)
    {
      if (components != null && components.length > 0)
      {
        removeAll();
        setBorder(BorderFactory.createLineBorder(new Color(200, 200, 200, 128)));

        // buttons on the left or right side are stacked vertically
        int axisDirection = (horizontal) ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS;
        setLayout(new BoxLayout(this, axisDirection));
        
        for (int i = 0; i < components.length; i++)
        {
          if (components[i] != null)
            add(components[i]);
        }
        pack();
      }
    }
    
    /**
     * Restarts the fade from the beginning even if the popup is already visible.
     */
    public void showPopup()
    {
      shown = true;
      setAlpha(0);
      animation.show();
    }
    
    /**
     * Places the popup on the view at the stored location; the animation thread calls this when
     * the fade-in starts.
     */
    public void makeVisible()
    {
      view.showPopup(this, px, py);
    }
    
    /**
     * Marks the popup active right away, so clicks are accepted before the brighten animation
     * finishes.
     */
    public void brightenPopup()
    {
      active = true;
      makeVisible();
      animation.brighten();
    }
    
    /**
     * shown and active are cleared before the panel is hidden, then the animation is stopped so
     * its thread does not bring the popup back.
     */
    @Override
    public void hidePopup()
    {
      shown    = false;
      active   = false;
      super.hidePopup();
      animation.stop();
    }
    
    /**
     * The test is the plain bounds inset by buffer on every side, with none of the side extension
     * used by the hover popup.
     */
    public boolean isInside(Point p, int buffer)
    {
      if (p != null)
      {
        Rectangle r = getBounds();
        Point pt = SwingUtilities.convertPoint(view.getCanvas(), 0, 0, getParent());
        int left   = r.x - pt.x,
            top    = r.y - pt.y,
            right  = left + r.width,
            bottom = top  + r.height;
        // mouse must be inside popup
        if (p.x >=left + buffer && p.x < right - buffer && p.y >=top + buffer && p.y < bottom - buffer)
        {
          return true;
        }
      }
      return false;
    }
  }
 
  /**
   * Drives a popup's transparency in ticks of DELAY milliseconds, in three stages: delayed
   * fade-in, brighten, and fade-out with reset.
   */
  class AlphaAnimation implements Runnable
  {
    int step = -1;  // 40 steps to alpha = 0.7
    int stage = -1; // 0 for show, 1 for bright, 2 for hide
    FadeInPopup comp;

    /**
     * steps holds tick thresholds: the start, the start of the fade-in, the end of the fade-in
     * (full alpha[0]) and the end of the brighten (alpha[1]).
     */
    int steps[] = {0, 20, 30, 40};
    float alpha[] = {0.3f, 0.7f};

    /**
     * In run, stage START waits and fades in, SHOW brightens, and BRIGHT counts down to fade out;
     * any other value leaves the thread idle.
     */
    static final int START = 0;
    static final int SHOW = 1;
    static final int BRIGHT = 2;
    static final int LAST = 3;
    
    static final int DELAY = 100; // animate alpha every 100 milliseconds
    
    AlphaAnimation(FadeInPopup comp, int[] s)
    {
      this.comp = comp;
      steps = s;
      comp.setAlpha(0);
    }
    
    AlphaAnimation(FadeInPopup comp)
    {
      this.comp = comp;
      comp.setAlpha(0);      
    }
    
    /**
     * The loop holds the monitor while it updates, and wait releases it, so show, brighten and
     * stop can change step and stage between ticks.
     */
    @Override
    public void run()
    {
      try
      {
        while (true)
        {
          synchronized (this)
          {
          // With the default steps, ticks 0 to 19 stay hidden. At tick 20 the popup is placed, and
          // from 20 to 30 alpha rises from 0 to 0.3, reaching 0.15 at tick 25.
          if (stage == START)
          {
            if (step >= steps[0] && step <= steps[2])
            {
              if (step >= steps[1])
              {
                if (step == steps[1])
                  comp.makeVisible();
                float fraction = (float) (step - steps[1]) / (steps[2] - steps[1]);
                float alphaValue = alpha[0] * fraction;
                comp.setAlpha(alphaValue);
                comp.setActive(true);
              }
            }
            step++;
            // Unless brighten intervenes, the popup holds at 0.3 for 50 ticks (5 seconds at DELAY
            // 100) and then starts fading out from step 30.
            if (step >= steps[2] + 50)
            {
              stage = BRIGHT;
              step = steps[2];
            }
            wait(DELAY);
          }
          else if (stage == SHOW)
          {
            // Alpha rises from 0.3 to 0.7 over ticks 30 to 40 (0.5 at tick 35); after that step
            // keeps counting but alpha stays where it is until stop.
            if (step >= steps[2] && step <= steps[3])
            {
              float fraction = ((float) (step - steps[2])) / (steps[3] - steps[2]);
              float alphaValue = alpha[0] + (alpha[1] - alpha[0]) * fraction;
              comp.setAlpha(alphaValue);
            }
            step++;
            wait(DELAY);
          }
          else if (stage == BRIGHT)
          {
            // step counts down from 30, and alpha falls to 0.03 at tick 21. Reaching tick 20
            // resets the popup to hidden and inactive, after which the loop goes idle.
            if (step >= steps[1] && step <= steps[2])
            {
              if (step != steps[1])
              {
                float fraction = (float) (step - steps[1]) / (steps[2] - steps[1]);
                float alphaValue = alpha[0] * fraction;
                comp.setAlpha(alphaValue);
              }
              else
              {              
                step = -1;
                stage = -1;
                comp.setAlpha(0);
                comp.setActive(false);
                comp.setShown(false);
                comp.setActive(false);
              }
            }
            step--;
            wait(DELAY);
          }
          else
          {
            // Idle until show or brighten calls notify; stop does not notify, since an idle thread
            // needs no wake-up.
            synchronized (this)
            {
              wait();
            }
          }
          }
        }
      }
      catch (InterruptedException ex)
      {
      }
    }
    
    /**
     * Restarts the fade-in from tick 0 and wakes the thread.
     */
    public synchronized void show()
    {
      step = 0;
      stage = START;

      comp.setAlpha(0);
      comp.setShown(true);
      comp.setActive(false);
      notify();
    }
    
    /**
     * Jumps to at least the end of the fade-in, so a popup still hidden or fading in goes straight
     * into brightening; for example, step 25 becomes 30.
     */
    public synchronized void brighten()
    {
      step = Math.max(step, steps[2]);
      stage = SHOW;

      comp.setActive(true);
      notify();
    }
    
    /**
     * Resets without waking the thread; a pending timed wait ends and then finds no stage to run.
     */
    public synchronized void stop()
    {
      step = -1;
      stage = -1;
      comp.setAlpha(0);
      comp.setActive(false);
      comp.setShown(false);
    }
  } // end AlphaAnimation
  
  /**
   * Attached to every popup button, so entering one brightens the hover popup (when shown) and
   * closes the gap popup.
   */
  class PopupMouseAction extends MouseAdapter
  {
    @Override
    public void mouseEntered(MouseEvent e)
    {
      brightenPopup();
    }
  }
  
  /**
   * Starts drawing an edge from the node a side button was shown for; node and side come from
   * makeGraphNodePopup and makeNodeActions.
   */
  class NodeEdgeAction implements ActionListener
  {
    GraphNodeBase node;
    int side;
    
    public void setNode(GraphNodeBase n)
    {
      node = n;
    }
     
    public void setSide(int s)
    {
      side = s;
    }
    
    @Override
    public void actionPerformed(ActionEvent ev)
    {
      if (ev != null)
      {
        Object source = ev.getSource();
        if (source != null && source instanceof AbstractButton)
        {
          AbstractButton button  = (AbstractButton) source;
          String toolname = button.getActionCommand();
          // The tool is selected by the button's command before the popup is hidden, so
          // getCurrentTool below returns the tool just chosen.
          view.setCurrentTool(toolname);
          hidePopup();
          if (node != null)
          {
            DrawTool tool = view.getCurrentTool();
            if (tool instanceof NodeEdgeTool)
            {
              NodeEdgeTool t = (NodeEdgeTool)tool;
              
              Point2D end1 = node.getEnd1();
              Point2D end2 = node.getEnd2();

              float x = (float) Math.min(end1.getX(), end2.getX());
              float y = (float) Math.min(end1.getY(), end2.getY());
              float halfW = (float) Math.abs(end1.getX() - end2.getX()) / 2f;
              float halfH = (float) Math.abs(end1.getY() - end2.getY()) / 2f;
              float px = x + halfW;
              float py = y + halfH;
              
              // The start point is the middle of the chosen side moved 5 units inward. Example:
              // for a node from (0,0) to (100,40), RIGHT_SIDE gives (95,20).
              float delta = 5;
              switch (side)
              {
                case TOP_SIDE:
                  py -= halfH - delta;
                  break;
                case BOTTOM_SIDE:
                  py += halfH - delta;
                  break;
                case LEFT_SIDE:
                  px -= halfW - delta;
                  break;
                case RIGHT_SIDE:
                  px += halfW - delta;
                  break;
              }
              
              // Translate the point near the chosen side to physical coordinates
              Point2D.Float point = new Point2D.Float(px, py);
              // The tool is started at the physical position of that point, which begins the edge
              // at the node.
              Point newPoint = view.virtualToPhysical(point);

              // Start tool at node
              t.startTool(view, newPoint, 0);
              
              // Display default cursor
              DrawCanvas canvas = view.getCanvas();
              // Resets the cursor to the default one while the new edge is being drawn.
              canvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  
              // Move mouse pointer to current position
              Point mousePosition = canvas.getMousePosition();
              // Feeding the current pointer position makes the new edge follow the mouse
              // immediately, without waiting for the next move.
              t.mouseMoved(view, mousePosition, 1);
            }
          }
                
        }
      }
    }
  }
  
  /**
   * Toggles the compartments of the class shape recorded by makeHoverPopup, choosing show or hide
   * from the button's command.
   */
  class UMLClassPopupAction implements ActionListener
  {
    ClassShape shape = null;
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
      Object source = e.getSource();
      if (source instanceof AbstractButton)
      {
        AbstractButton button = (AbstractButton)source;
        // The shape key is cleared, so the next hover rebuilds the popup and swaps the hide/show
        // button to match the new compartment state.
        hidePopup(true);
        if (shape != null)
        {
          String command = button.getActionCommand();
          umltool.hideShowClassCompartments(shape, "show".equals(command));
        }
      }
    }
  }
  
  /**
   * Starts the node tool of a clicked gap button at the current pointer position.
   */
  class NodeInsertionAction implements ActionListener
  {
    public NodeInsertionAction()
    {
    }
      
    @Override
    public void actionPerformed(ActionEvent ev)
    {
      if (ev != null)
      {
        // Clicks count only while the gap popup is active, which means it has faded in or been
        // brightened.
        if (isGapPopupActive())
        {
          Object source = ev.getSource();
          if (source != null && source instanceof AbstractButton)
          {
            AbstractButton button  = (AbstractButton) source;
            String toolname = button.getActionCommand();
            view.setCurrentTool(toolname);
            
            // The help text key is formed from the tool name plus ".message".
            main.displayHelpMessage(toolname + ".message");

            SimpleDrawTool tool = (SimpleDrawTool) view.getCurrentTool();
            // The selected tool must be a SimpleDrawTool, since it is cast without a check.
            tool.start(view);

            // Move mouse pointer to current position
            tool.mouseMoved(view, umltool.mousePosition, 0);
          }
          hideGapPopup();
        }
      }
    }
  }
  
  /**
   * Adds or removes a compartment at the hovered divider or compartment, with the target and
   * position recorded by makeHoverPopup.
   */
  class CompartmentAction implements ActionListener
  {
    HorizontalCompartments hc;
    int position;
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
      Object source = e.getSource();
      if (source instanceof JButton)
      {
        JButton button = (JButton)source;
        hidePopup();
        String command = button.getActionCommand();
        // The full encoded position, area type plus index, is passed through unchanged, so the
        // tool can tell which divider or compartment was hovered.
        umltool.addRemoveCompartment(hc, position, "add".equals(command));
      }
    }
  }
  
  /**
   * Adds or removes a poly shape vertex; the choice is carried by the area type in position, not
   * by the button's command.
   */
  class PolyShapeAction implements ActionListener
  {
    PolyShape polyshape;
    int position;
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
      Object source = e.getSource();
      if (source instanceof JButton)
      {
        JButton button = (JButton)source;
        // The edit runs only if the hover popup is active, and the popup is hidden either way.
        if (isPopupActive())
        {
          umltool.addRemovePolyShapeVertex(polyshape, position);
        }
        hidePopup();
      }
    }
  }
}
