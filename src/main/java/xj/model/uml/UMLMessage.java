/*
 * Models a message between two message nodes, carrying its kind, text, and start and end time
 * stamps. Each setter writes both its field and the matching attribute, and clone re-applies all
 * four values to the copy.
 */
package xj.model.uml;

/**
 * 消息一般表示某对象到另一个对象的协作，
 * 它由：
 *    a. 一个操作的触发
 *    b. 一个发送信号
 */
public class UMLMessage extends ConstrainedAssociationElement {
    public enum MessageType {
        Default,
        Synchorous_Call,
        Asynchorous_Call,
        Return,
        Lost_Massge,
        Found_Massge,
        Create_Object,
        Delete_Object,
    }

    protected MessageType type;
    protected String message;
    /**
     * Time stamps assigned by UMLSequenceDiagramUtil.setTiming from the vertical positions of the
     * message's ends; equal values mean both ends share a row.
     */
    protected int start;
    protected int end;

    public UMLMessage() {
        this(MessageType.Default, null,  null);
    }

    public UMLMessage(MessageType type) {
        this(type, null, null);
    }

    /**
     * The two nodes go to the superclass, and the shorter constructors pass null for both. Every
     * message is non-destructable and preserved.
     */
    public UMLMessage(MessageType type, MessageNode source, MessageNode target) {
        super(source, target);
        setType(type);
        destructable = false;
        preserved = true;
    }

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType t) {
        type = t;
        setAttribute(UMLModelConstants.ATTR_TYPE, type);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String m) {
        message = m;
        setAttribute(UMLModelConstants.ATTR_MESSAGE, message);
    }

    public int getStart() {
        return start;
    }

    public void setStart(int i) {
        start = i;
        setAttribute(UMLModelConstants.ATTR_START, start);
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int i) {
        end = i;
        setAttribute(UMLModelConstants.ATTR_END, end);
    }

    public Object clone() throws CloneNotSupportedException {
        UMLMessage msg = (UMLMessage)super.clone();
        msg.setType(type);
        msg.setMessage(message);
        msg.setStart(start);
        msg.setEnd(end);
        return msg;
    }
}
