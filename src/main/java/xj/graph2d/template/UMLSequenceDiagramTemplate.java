/*
 * Registers the palette of sequence-diagram templates: object boxes, lifelines, an object grouped
 * with its lifeline, execution bars, stop, receive and send markers, message edges styled by
 * message type, and notes. Each add method builds a shape and styles it through the inherited
 * setters using the key constants. Most add methods also attach a fresh model and model listener;
 * addNodeTemplate attaches only a model. The shape is then wrapped in a TemplateToolButton,
 * sometimes with a separate preview shape, and added to the palette. getGapToolNames exposes two
 * rows of names, all of which makeTemplate registers.
 */
package xj.graph2d.template;

import java.util.Map;

import xj.graph2d.ArrowAttr;
import xj.graph2d.CompoundDrawShape;
import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.EllipseShape;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.Group;
import xj.graph2d.LineShape;
import xj.graph2d.RectangleShape;
import xj.graph2d.TextShape;
import xj.graph2d.shapes.OrthogonalSelfLoop;
import xj.graph2d.shapes.ShapeConstants;
import xj.graph2d.template.uml.LifeLineShape;
import xj.graph2d.template.uml.UMLExecutionOccuranceModelListener;
import xj.graph2d.template.uml.UMLLifeLineModelListener;
import xj.graph2d.template.uml.UMLMessageModelListener;
import xj.graph2d.template.uml.UMLObjectModelListener;
import xj.model.uml.ExecutionOccurance;
import xj.model.uml.LifeLine;
import xj.model.uml.SequenceNode;
import xj.model.uml.UMLMessage;
import xj.model.uml.UMLObject;

public class UMLSequenceDiagramTemplate extends UMLTemplate
{
    /**
     * Row one holds the three marker nodes, and row two holds the object box and the
     * object-with-lifeline group. Each name must match a registered template.
     */
    static String[][] sequenceDiagramGapToolNames = new String[][] {
            new String[] { "Receive", "Send", "Stop" },
            new String[] { "Object", "LifeLine2" }
    };

    /**
     * These are resource lookup keys for colors and fonts, not the values themselves.
     */
    public static final String FRAME_BG = "template.UMLSequenceDiagram.Frame.bg";

    public static final String OBJECT_BG = "template.UMLSequenceDiagram.Object.bg";
    public static final String OBJECT_FG = "template.UMLSequenceDiagram.Object.fg";
    public static final String OBJECT_FONT = "template.UMLSequenceDiagram.Object.font";
    public static final String OBJECT_COLOR = "template.UMLSequenceDiagram.Object.color";

    public static final String LIFELINE_COLOR = "template.UMLSequenceDiagram.LifeLine.color";

    public static final String EXECUTION_BG = "template.UMLSequenceDiagram.Execution.bg";
    public static final String EXECUTION_FG = "template.UMLSequenceDiagram.Execution.fg";

    public static final String MESSAGE_FONT = "template.UMLSequenceDiagram.Message.font";
    public static final String MESSAGE_COLOR = "template.UMLSequenceDiagram.Message.color";
    public static final String SYNC_MESSAGE_COLOR = "template.UMLSequenceDiagram.SyncMessage.color";
    public static final String ASYNC_MESSAGE_COLOR = "template.UMLSequenceDiagram.AsyncMessage.color";
    public static final String RETURN_MESSAGE_COLOR = "template.UMLSequenceDiagram.ReturnMessage.color";

    public static final String STOP_BG = "template.UMLSequenceDiagram.Stop.bg";
    public static final String RECEIVE_BG = "template.UMLSequenceDiagram.Receive.bg";
    public static final String SEND_BG = "template.UMLSequenceDiagram.Send.bg";

    public UMLSequenceDiagramTemplate()
    {

    }

    @Override
    public String[][] getGapToolNames()
    {
        return sequenceDiagramGapToolNames;
    }

    @Override
    public void makeTemplate(Map iconMap)
    {
        // Object and its lifeline
        addObjectTemplate("Object", 0, 0, 100, 30);
        // This is the standalone lifeline template. LifeLine2's lifeline is tagged with this same
        // template name.
        addLifeLineTemplate("LifeLine", 50, 0, 100);
        LineShape lineShape = new LineShape(50, 30, 50, 100);
        // With x=0, y=0, w=100, h=30 the header spans (0,0)-(100,30), and the lifeline hangs from
        // its centre at x=50, starting at y=30.
        addLifeLineObjectTemplate("LifeLine2", 0, 0, 100, 30);

        // The execution bar is 10 wide and 100 tall.
        addExecutionOccuranceTemplate("Execution", 0, 0, 10, 100);

        // nh * 100 is about 10, so the Receive and Send markers start near (10,10) while Stop
        // starts at the origin. All three are 15x15.
        float nh = (float) .1;
        addNodeTemplate("Stop", SequenceNode.SequenceNodeType.Terminate, 0, 0, 15, 15);
        addNodeTemplate("Receive", SequenceNode.SequenceNodeType.Receive_Message, nh * 100, nh * 100, 15, 15);
        addNodeTemplate("Send", SequenceNode.SequenceNodeType.Send_Message, nh * 100, nh * 100, 15, 15);

        // Each message gets a new LineShape because addMessageTemplate sets the model and style on
        // the edge it is given. Reusing one instance would make every button share a single edge
        // and its last model.
        lineShape = new LineShape(0, 20, 50, 20);
        // Message1 to Message3 are flagged horizontal. Message4 to Message6 slope from y=20 to
        // y=40 and are flagged not horizontal.
        lineShape.setHorizontal(true);
        addMessageTemplate("Message1", UMLMessage.MessageType.Asynchorous_Call, lineShape);
        lineShape = new LineShape(0, 20, 50, 20);
        lineShape.setHorizontal(true);
        addMessageTemplate("Message2", UMLMessage.MessageType.Synchorous_Call, lineShape);
        // The self loop lets a synchronous call start and end on the same lifeline. Its bounds are
        // calculated before it is styled and registered.
        OrthogonalSelfLoop selfLoopShape = new OrthogonalSelfLoop(0, 0, 0, 60, 30, ShapeConstants.EAST);
        selfLoopShape.calculateBounds();
        addMessageTemplate("Message7", UMLMessage.MessageType.Synchorous_Call, selfLoopShape);
        // Return messages are drawn right to left, from (50,20) to (0,20).
        lineShape = new LineShape(50, 20, 0, 20);
        lineShape.setHorizontal(true);
        addMessageTemplate("Message3", UMLMessage.MessageType.Return, lineShape);
        lineShape = new LineShape(0, 20, 50, 40);
        lineShape.setHorizontal(false);
        addMessageTemplate("Message4", UMLMessage.MessageType.Asynchorous_Call, lineShape);
        lineShape = new LineShape(0, 20, 50, 40);
        lineShape.setHorizontal(false);
        addMessageTemplate("Message5", UMLMessage.MessageType.Synchorous_Call, lineShape);
        lineShape = new LineShape(50, 20, 0, 40);
        lineShape.setHorizontal(false);
        addMessageTemplate("Message6", UMLMessage.MessageType.Return, lineShape);

        // Note
        addNotesTemplate("Notes1", true, "Link");
        addNotesTemplate("Notes2", false);
        addNotesLinkTemplate("Link", new LineShape(0, 20, 50, 20));
    }

    protected void addObjectTemplate(String templateName, float x, float y, float w, float h)
    {
        // The two numbers are passed unchanged to the button, as in the other add methods here.
        int iac = 36, rc = 30;

        // Object header
        RectangleShape headerIcon = new RectangleShape(x, y, x + w, y + h);
        setNodeAttr(headerIcon);
        setNodeColor(headerIcon, OBJECT_FG, OBJECT_BG);

        RectangleShape headerShape = new RectangleShape(x, y, x + w, y + h);
        setNodeAttr(headerShape);
        setNodeColor(headerShape, OBJECT_FG, OBJECT_BG);

        TextShape nameText = makeTitleText("object : Class", OBJECT_FONT, OBJECT_COLOR);
        nameText.setDisplayName("Name");
        headerShape.setLabel(DrawShape.ROLE_NODE_LABEL, nameText);
        // The object box refuses nested shapes, and its scale mode excludes its subshapes.
        headerShape.setAcceptSubshape(false);
        headerShape.setScaleMode(DrawShape.SCALE_EXCLUDE_SUBSHAPE);

        headerShape.setModel(new UMLObject());
        headerShape.setModelListener(new UMLObjectModelListener());

        TemplateToolButton button = new TemplateToolButton(templateName, headerShape, headerIcon, iac, rc, false,
                true);
        add(button);
    }

    protected void addLifeLineTemplate(String templateName, float x, float y, float h)
    {
        int iac = 36, rc = 30;

        LifeLineShape lifelineShape = new LifeLineShape(x, y, h);
        // The lifeline is dashed with no arrowhead at either end (null type, size 0).
        setLineAttr(lifelineShape, DrawAttr.DASHED_LINE, null, 0, null, 0);
        setPenColor(lifelineShape, LIFELINE_COLOR);
        lifelineShape.setModel(new LifeLine());
        lifelineShape.setModelListener(new UMLLifeLineModelListener());

        TemplateToolButton button = new TemplateToolButton(templateName, lifelineShape, iac, rc, false, true);
        add(button);
    }

    protected void addLifeLineObjectTemplate(String templateName, float x, float y, float w, float h)
    {
        int iac = 36, rc = 30;

        // Object header
        RectangleShape headerShape = new RectangleShape(x, y, x + w, y + h);
        headerShape.setDisplayName("Object");
        headerShape.initComponent();
        setNodeAttr(headerShape);
        setNodeColor(headerShape, OBJECT_FG, OBJECT_BG);

        TextShape nameText = makeTitleText("object : Class", OBJECT_FONT, OBJECT_COLOR);
        nameText.setDisplayName("Name");
        headerShape.setLabel(DrawShape.ROLE_NODE_LABEL, nameText);
        headerShape.setAcceptSubshape(false);
        headerShape.setScaleMode(DrawShape.SCALE_EXCLUDE_SUBSHAPE);
        headerShape.setModel(new UMLObject());
        headerShape.setModelListener(new UMLObjectModelListener());

        // LifeLine
        LifeLineShape lifelineShape = new LifeLineShape(x + w / 2, y + h, y + 3 * h);
        lifelineShape.setDisplayName("Life Line");
        // Tagging the grouped lifeline with "LifeLine" ties it to the standalone lifeline
        // template.
        lifelineShape.setTemplateName("LifeLine");
        setLineAttr(lifelineShape, DrawAttr.DASHED_LINE, null, 0, null, 0);
        setPenColor(lifelineShape, LIFELINE_COLOR);
        lifelineShape.initComponent();
        lifelineShape.setModel(new LifeLine());
        lifelineShape.setModelListener(new UMLLifeLineModelListener());

        // Add Group
        Group group = new Group(true);
        group.addShape(headerShape);
        group.addShape(lifelineShape);

        // Create preview
        DrawShape[] previewShape = new DrawShape[2];
        RectangleShape header = new RectangleShape(x, y, x + w, y + h);
        setNodeAttr(header);
        setNodeColor(header, OBJECT_FG, OBJECT_BG);
        previewShape[0] = header;

        LineShape lifeline = new LineShape(x + w / 2, y + h, x + w / 2, y + 3 * h);
        setLineAttr(lifeline, DrawAttr.DASHED_LINE, null, 0, null, 0);
        setPenColor(lifeline, LIFELINE_COLOR);
        previewShape[1] = lifeline;

        Group previewGroup = new Group();
        for (int i = 0; i < previewShape.length; ++i)
            previewGroup.addShape(previewShape[i]);
        // fitComponents sets the preview group's bounds to enclose both parts before the group is
        // handed to the button.
        previewGroup.fitComponents();

        TemplateToolButton button = new TemplateToolButton(templateName, group, previewGroup, iac, rc, false, true);
        add(button);
    }

    protected void addExecutionOccuranceTemplate(String templateName, float x, float y, float w, float h)
    {
        // The execution bar keeps a fixed width, accepts nested shapes, and sits on the east
        // boundary of whatever node it attaches to.
        RectangleShape shape = new RectangleShape(x, y, x + w, y + h, true);
        shape.setFixedWidth(true);
        shape.setAcceptSubshape(true);
        shape.setOnBoundary(true);
        shape.setBoundaryPosition(GraphNodeBase.BOUNDARY_POSITION_EAST);

        int iac = 36, rc = 30;
        if (shape != null)
        {
            setNodeAttr(shape);
            setNodeColor(shape, EXECUTION_FG, EXECUTION_BG, false);
            shape.setModel(new ExecutionOccurance());
            shape.setModelListener(new UMLExecutionOccuranceModelListener());

            TemplateToolButton button = new TemplateToolButton(templateName, shape, iac, rc, false, true);
            add(button);
        }
    }

    /**
     * The style depends on the message type. A synchronous call gets a solid line with a filled
     * triangle, an asynchronous call a solid line with a line arrow, and a return a dotted line
     * with a line arrow. Each arrowhead is 12 in size and sits at one end only. Any other type
     * gets a solid line arrow without a pen color. When the edge is null, nothing is registered.
     */
    protected void addMessageTemplate(String templateName, UMLMessage.MessageType messageType,
                                      GraphEdgeBase masterEdge)
    {
        int iac = 36, rc = 30;
        GraphEdgeBase edge = masterEdge;

        if (edge != null)
        {
            switch (messageType)
            {
                case Synchorous_Call:
                    setLineAttr(edge, DrawAttr.SOLID_LINE, ArrowAttr.ArrowType.FilledTriangle, 12, null, 0);
                    setPenColor(edge, SYNC_MESSAGE_COLOR);
                    break;
                case Asynchorous_Call:
                    setLineAttr(edge, DrawAttr.SOLID_LINE, ArrowAttr.ArrowType.LineArrow, 12, null, 0);
                    setPenColor(edge, ASYNC_MESSAGE_COLOR);
                    break;
                case Return:
                    setLineAttr(edge, DrawAttr.DOTTED_LINE, ArrowAttr.ArrowType.LineArrow, 12, null, 0);
                    setPenColor(edge, RETURN_MESSAGE_COLOR);
                    break;
                default:
                    setLineAttr(edge, DrawAttr.SOLID_LINE, ArrowAttr.ArrowType.LineArrow, 12, null, 0);
                    break;
            }

            edge.setModel(new UMLMessage(messageType));
            // The message listener is given this template instance.
            edge.setModelListener(new UMLMessageModelListener(this));

            TemplateToolButton button = new TemplateToolButton(templateName, edge, iac, rc, false, true);
            add(button);
        }
    }

    protected void addNodeTemplate(String templateName, SequenceNode.SequenceNodeType nodeType, float x, float y,
                                   float w, float h)
    {
        // rc is 16 here instead of the 30 used by the other add methods.
        int iac = 36, rc = 16;

        DrawShape houter = null, hicon = null;
        CompoundDrawShape stopGroup = null;
        int lineWidth = 2;

        // Only the three listed marker types produce a shape. Any other type leaves houter null,
        // and no button is added.
        switch (nodeType)
        {
            case Receive_Message:
            case Send_Message:
                // Receive and Send are borderless filled ellipses with a fixed ratio, marked
                // atomic and not resizable. Their only difference is the background key.
                hicon = new EllipseShape(x, y, x + w, y + h, true);
                hicon.showBorder(false);
                hicon.setFixedRatio(true);
                hicon.setAtomic(true);
                hicon.setResizable(false);
                // The value that setNodeAttr returns is what becomes the template shape and
                // receives the background color.
                houter = setNodeAttr(hicon);

                if (nodeType == SequenceNode.SequenceNodeType.Receive_Message)
                {
                    setNodeBgColor(houter, RECEIVE_BG, true);
                }
                else
                {
                    setNodeBgColor(houter, SEND_BG, true);
                }

                break;
            case Terminate:
                // Stop is a borderless, fixed-ratio, non-resizable, non-rotatable square holding
                // two crossing lines of width 2 drawn in the STOP_BG color.
                houter = new RectangleShape(x, y, x + w, y + h);
                houter.setFixedRatio(true);
                houter.setAllowRotation(false);
                houter.setAtomic(true);
                houter.setResizable(false);
                houter.showBorder(false);

                LineShape tmpLine = new LineShape(x, y, x + w, y + h);
                houter.addShape(setLineWidth(tmpLine, lineWidth));
                setPenColor(tmpLine, STOP_BG);
                tmpLine = new LineShape(x, y + h, x + w, y);
                houter.addShape(setLineWidth(tmpLine, lineWidth));
                setPenColor(tmpLine, STOP_BG);

                // A second, identical cross built as a compound shape becomes the button's
                // preview. For Receive and Send, stopGroup stays null.
                stopGroup = new CompoundDrawShape();
                stopGroup.setName(templateName);
                stopGroup.setAtomic(true);
                tmpLine = new LineShape(x, y, x + w, y + h);
                stopGroup.addShape(setLineWidth(tmpLine, lineWidth));
                setPenColor(tmpLine, STOP_BG);
                tmpLine = new LineShape(x, y + h, x + w, y);
                stopGroup.addShape(setLineWidth(tmpLine, lineWidth));
                setPenColor(tmpLine, STOP_BG);
                stopGroup.fitComponents();
                break;
            default:
                break;
        }

        if (houter != null)
        {
            // Only a SequenceNode model of the given type is attached; this method sets no model
            // listener.
            houter.setModel(new SequenceNode(nodeType));
            TemplateToolButton button = new TemplateToolButton(templateName, houter, stopGroup, iac, rc, false, true);
            add(button);
        }
    }
}
