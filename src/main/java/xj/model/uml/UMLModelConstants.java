/*
 * Collects the string keys for element attributes (ATTR_) and the role names under which children
 * are owned (ROLE_). Setters such as setType, setMessage and setClassname store their field under
 * an ATTR_ key. The add methods in UMLPackage and UMLSystemBoundary pass a ROLE_ key to
 * addOwnedElement. Several keys share one string value, so different constants can address the
 * same entry.
 */
package xj.model.uml;

/**
 * 这个interface定义了有关UML模型的所有公共常量
 */
public interface UMLModelConstants {
    // Attributes of ModeElement
    public static final String ATTR_NAME = "name";

    // Attributes of UMLDiagram, Activity
    public static final String ATTR_DIAGRAM_TYPE = "type";

    // Attributes of GenerializableElement
    public static final String ATTR_VISIBILITY = "visibility";
    public static final String ATTR_CHANGEABILITY = "changeability";
    public static final String ATTR_CONCURRENCY = "concurrency";
    public static final String ATTR_STATIC = "static";
    public static final String ATTR_ABSTRACT = "abstract";
    public static final String ATTR_QUERY = "query";

    // Attributes of Classifier, Feature, Operation, BehavioralFeature
    public static final String ATTR_TYPE = "type";

    // Attributes of MethodBody
    public static final String ATTR_LANG = "lang";
    public static final String ATTR_BODY = "body";

    // Attribute of Parameter
    public static final String ATTR_DIRECTION = "direction";

    // Attributes of Actor
    public static final String ATTR_SUBTYPE = "subtype";

    // Attributes of Attribute
    public static final String ATTR_INIT_VALUE = "initValue";
    public static final String ATTR_VALUE = "value";
    public static final String ATTR_DEFAULT_VALUE = "defaultValue";

    // Attributes of UMLAssociation
    public static final String ATTR_ASSOCIATION_TYPE = "type";

    /**
     * ATTR_ASSOCIATION_TYPE, ATTR_TYPE and ATTR_DIAGRAM_TYPE are all "type", so UMLDiagram.setType
     * and UMLMessage.setType write under the same attribute name.
     */
    public static final String ATTR_AGGREGATION = "aggregation";

    // Attribute of UMLClass
    public static final String ATTR_SUPER = "SuperClass";
    /**
     * ATTR_IS_ABSTRACT and ATTR_ABSTRACT are both "abstract", so either key reads and writes one
     * entry.
     */
    public static final String ATTR_IS_INTERFACE = "interface";
    public static final String ATTR_IS_ABSTRACT = "abstract";
    public static final String ATTR_IS_ACTIVE = "active";

    // Attributes of AssociationEnd
    public static final String ATTR_ROLENAME = "roleName";
    public static final String ATTR_MULTIPLICITY = "multiplicity";
    public static final String ATTR_NAVIGABILITY = "navigability";
    public static final String ATTR_ORDERED = "ordered";
    public static final String ATTR_UNIQUE = "unique";
    public static final String ATTR_ASSOCIATION_END_LEFT = "leftEnd";
    public static final String ATTR_ASSOCIATION_END_RIGHT = "rightEnd";

    // Attribute of UMLObject
    public static final String ATTR_CLASS_NAME = "classname";

    // Attribute of FinalState
    public static final String ATTR_TERMINATE = "terminate";

    // Attributes of Note, Constraint, Comment, Condition
    public static final String ATTR_TEXT = "Text";
    /**
     * Some attribute values are capitalised, such as "Text" and "Guard", while role values are
     * lower case, so string lookups must match case exactly.
     */
    public static final String ATTR_CONSTRAINT = "Constraint";
    public static final String ATTR_COMMENT = "Comment";

    // Attributes of Transition
    public static final String ATTR_EVENT = "Event";
    public static final String ATTR_GUARD = "Guard";

    // Attribute of StateNode
    public static final String ATTR_SUBMACHINE_NAME = "smname";

    // Attributes of LifeLine
    public static final String ATTR_START = "start";
    /**
     * ATTR_START and ATTR_END also key the integer time stamps of UMLMessage, which setTiming
     * fills.
     */
    public static final String ATTR_END = "end";

    // Attribute of UMLMessage
    public static final String ATTR_MESSAGE = "message";

    // Attributes of Activity
    public static final String ATTR_CONDITION = "condition";

    // Attribute of State
    public static final String ATTR_ACTION = "action";
    /**
     * These values match ROLE_ENTRY_ACTION, ROLE_EXIT_ACTION and ROLE_DO_ACTION, so the same text
     * serves both as an attribute key here and as a role name below.
     */
    public static final String ATTR_ENTRY_ACTION = "entryAction";
    public static final String ATTR_EXIT_ACTION = "exitAction";
    public static final String ATTR_DO_ACTION = "doAction";

    // Standard roles
    public static final String ROLE_NOTE = "note";
    /**
     * Role names tag owned children. UMLPackage uses ROLE_DIAGRAM, ROLE_PACKAGE and ROLE_CLASS,
     * and UMLSystemBoundary uses ROLE_USE_CASE.
     */
    public static final String ROLE_CONSTRAINT = "constraint";
    public static final String ROLE_COMMENT = "comment";
    public static final String ROLE_DIAGRAM = "diagram";
    public static final String ROLE_PACKAGE = "package";
    public static final String ROLE_CLASS = "class";
    public static final String ROLE_SUPER = "super";
    public static final String ROLE_FEATURE = "feature";
    public static final String ROLE_FIELD = "field";
    public static final String ROLE_METHOD = "method";
    public static final String ROLE_ATTRIBUTE = "attribute";
    public static final String ROLE_OPERATION = "operation";
    public static final String ROLE_PARAMETER = "parameter";
    public static final String ROLE_TEMPLATE = "template";
    /**
     * ROLE_ASSOCIATION_CLASS is camel case while ROLE_USE_CASE is "usecase", so role strings must
     * be copied exactly rather than derived from constant names.
     */
    public static final String ROLE_ASSOCIATION_CLASS = "associationClass";
    public static final String ROLE_USE_CASE = "usecase";
    public static final String ROLE_SYSTEM = "system";
    public static final String ROLE_ACTOR = "actor";

    // Standard roles for ActionNode
    public static final String ROLE_ACTION = "action";
    public static final String ROLE_ENTRY_ACTION = "entryAction";
    public static final String ROLE_EXIT_ACTION = "exitAction";
    public static final String ROLE_DO_ACTION = "doAction";

    // Standard roles for StateMachine
    public static final String ROLE_STATE = "state";
    public static final String ROLE_TRANSITION = "transition";
    public static final String ROLE_REGION = "region";

    // Standard roles for activity structure
    public static final String ROLE_ACTIVITY_NODE = "node";
    public static final String ROLE_ACTIVITY_FLOW = "flow";

    // Standard roles for composite
    public static final String ROLE_CLASS_REF = "classRef";
    /**
     * These differ from ROLE_CLASS and ROLE_OBJECT, so a reference inside a composite and an owned
     * class or object carry different roles.
     */
    public static final String ROLE_OBJECT_REF = "objectRef";

    // Standard roles for sequence diagram
    public static final String ROLE_EXECUTION_OCCURANCE = "execution";
    public static final String ROLE_OBJECT = "object";
    public static final String ROLE_LIFE_LINE = "lifeline";
    /**
     * ROLE_MESSAGE has the same value as ATTR_MESSAGE, which UMLMessage.setMessage uses as an
     * attribute key.
     */
    public static final String ROLE_MESSAGE = "message";
    public static final String ROLE_SEQUENCE_NODE = "seqnode";
}
