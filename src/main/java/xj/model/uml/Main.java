/*
 * Command-line driver that fills the model repository, then dumps it and writes it out as XML. The
 * model is either one of five hand-built samples or a model loaded from a file. A digit option
 * picks the sample: 0 class, 1 use case, 2 sequence, 3 state, 4 activity. Any other option value
 * switches to file mode, where the class and adder-name tables are registered with ModelBuilder
 * before the file is read. Each sample builder creates a UMLModel, attaches one diagram, fills it
 * and makes the model the repository root.
 */
package xj.model.uml;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import xj.meta.ModelBuilder;
import xj.meta.ModelElement;
import xj.meta.ModelRepository;

/**
 * Main for concept proof.
 */
public class Main {
    /**
     * Fully qualified names of element classes, registered with ModelBuilder only in file mode,
     * just before a model file is loaded. The list includes two xj.meta classes alongside the UML
     * ones.
     */
    protected static String[] modelClasses = {
            "xj.model.uml.Action",
            "xj.model.uml.ActivityDiagram",
            "xj.model.uml.ActivityFlow",
            "xj.model.uml.ActivityNode",
            "xj.model.uml.Actor",
            "xj.model.uml.Attribute",
            "xj.model.uml.BasicModelElement",
            "xj.model.uml.ClassDiagram",
            "xj.model.uml.Classifier",
            "xj.model.uml.Comment",
            "xj.model.uml.ConstrainedAssociationElement",
            "xj.model.uml.Constraint",
            "xj.model.uml.ExecutionOccurance",
            "xj.model.uml.Feature",
            "xj.model.uml.HyperState",
            "xj.model.uml.LifeLine",
            "xj.model.uml.MessageNode",
            "xj.model.uml.NamedElement",
            "xj.model.uml.Note",
            "xj.model.uml.Operation",
            "xj.model.uml.OrthogonalState",
            "xj.model.uml.Parameter",
            "xj.model.uml.SequenceDiagram",
            "xj.model.uml.SequenceNode",
            "xj.model.uml.StateDiagram",
            "xj.model.uml.State",
            "xj.model.uml.SubmachineState",
            "xj.model.uml.TemplateArgument",
            "xj.model.uml.TemplateParameter",
            "xj.model.uml.Transition",
            "xj.model.uml.UMLAssociationEnd",
            "xj.model.uml.UMLAssociation",
            "xj.model.uml.UMLClass",
            "xj.model.uml.UMLDiagram",
            "xj.model.uml.UMLInterface",
            "xj.model.uml.UMLMessage",
            "xj.model.uml.UMLModelConstants",
            "xj.model.uml.UMLModel",
            "xj.model.uml.UMLObject",
            "xj.model.uml.UMLPackage",
            "xj.model.uml.UMLSystemBoundary",
            "xj.model.uml.UMLSystem",
            "xj.model.uml.UseCaseDiagram",
            "xj.model.uml.UseCase",
            "xj.meta.AssociationElement",
            "xj.meta.ReferenceElement", };

    /**
     * Pairs of a class name and a second name, registered with ModelBuilder in file mode. The
     * second names match the adders the builders below use for those classes: addUMLDiagram for
     * each diagram kind, and addState for HyperState and OrthogonalState.
     */
    protected static String[][] adderNames = {
            { "ActivityDiagram", "UMLDiagram" },
            { "ClassDiagram", "UMLDiagram" },
            { "SequenceDiagram", "UMLDiagram" },
            { "StateDiagram", "UMLDiagram" },
            { "UseCaseDiagram", "UMLDiagram" },
            { "HyperState", "State" },
            { "OrthogonalState", "State" },
    };

    /**
     * With no arguments, make stays 0, so the class diagram sample is written to standard output.
     */
    public static void main(String[] args) throws Exception {
        int cc = 0;
        int make = 0;
        String inputFile = null;
        String outputFile = null;
        // Arguments are read left to right, and a plain argument's meaning depends on the option
        // seen before it. An option's second character minus '0' becomes make, so "-3" gives 3 and
        // "-f" gives 54. While make is 0..4, the first plain argument is the output file.
        // Otherwise the first is the input and the second the output. So "-9 in.xml out.xml" loads
        // in.xml into out.xml, but "in.xml -9" makes in.xml the output, overwrites it and loads
        // nothing.
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.charAt(0) == '-') {
                make = arg.charAt(1) - '0';
            } else if (make < 0 || make > 4) {
                if (inputFile == null) {
                    inputFile = arg;
                } else if (outputFile == null) {
                    outputFile = arg;
                }
            } else if (outputFile == null) {
                outputFile = arg;
            }
        }

        // Closing this writer at the end also closes the wrapped stream, which is System.out when
        // no output file was given.
        PrintWriter out;
        if (outputFile != null) {
            out = new PrintWriter(new BufferedWriter(new FileWriter(outputFile)));
        } else {
            out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
                    System.out)));
        }

        ModelRepository repos = ModelRepository.getInstance();
        // Values outside 0..4 fall to the default branch. Without an input file, or when loading
        // returns null, the root is left unchanged and is still exported.
        switch (make) {
        case 0:
            makeClassDiagram(repos);
            break;
        case 1:
            makeUseCaseDiagram(repos);
            break;
        case 2:
            makeSequenceDiagram(repos);
            break;
        case 3:
            makeStateDiagram(repos);
            break;
        case 4:
            makeActivityDiagram(repos);
            break;
        default:
            if (inputFile != null) {
                // Both tables are registered only here, right before loading; the sample builders
                // never use them.
                ModelBuilder.addElements(modelClasses);
                ModelBuilder.addAdderNames(adderNames);

                ModelElement model = ModelBuilder.loadModelFile(inputFile);
                if (model != null) {
                    repos.setRoot(model);
                }
            }
            break;
        }

        // Runs in every mode, so a file-mode run without input still writes whatever the
        // repository holds.
        repos.dump();
        repos.exportXML(out);
        out.flush();
        out.close();
    }

    /**
     * Class diagram sample. MyClass1 exercises superclasses, attributes, operations with
     * parameters, stereotypes, tagged values, a comment and a constraint. MyClass2 and MyClass3
     * are joined by a composition. Package xj.meta holds a subpackage and MyClass4.
     */
    public static void makeClassDiagram(ModelRepository repos) {
        UMLModel model = new UMLModel("UMLProject1");
        ClassDiagram cdia = new ClassDiagram("ClassDiagram1");
        model.addUMLDiagram(cdia);

        UMLClass uclass = new UMLClass("MyClass1");
        uclass.addSuperClass("A");
        uclass.addSuperClass("B");
        uclass.addAttribute(new Attribute("x", "int", Visibility.Protected));
        uclass.addAttribute(new Attribute("s", "String"));

        uclass.addOperation(new Operation("m1", "void", Visibility.Public));

        Operation m2 = new Operation("m2", "String", Visibility.Public);
        m2.addParameter(new Parameter("a", "double"));
        m2.addParameter(new Parameter("b", "double"));
        uclass.addOperation(m2);

        uclass.addStereotype("st1");
        uclass.addStereotype("st2");
        uclass.setTagValue("t1", "v1");
        uclass.setTagValue("t2", "v2");
        uclass.addComment(new Comment("a comment"));
        uclass.addConstraint(new Constraint("x > y & limit < 100"));
        cdia.addUMLClass(uclass);

        UMLClass uclass2 = new UMLClass("MyClass2");
        cdia.addUMLClass(uclass2);

        UMLClass uclass3 = new UMLClass("MyClass3");
        cdia.addUMLClass(uclass3);

        // The strings "1" and "*" resolve to the shared Multiplicity.One and Multiplicity.Many
        // constants for the two ends.
        UMLAssociation assoc = new UMLAssociation("comp",
                UMLAssociation.AssociationType.Composition,
                uclass2, new UMLAssociationEnd("role1",
                            Multiplicity.toMultiplicity("1")),
                uclass3, new UMLAssociationEnd("role2",
                            Multiplicity.toMultiplicity("*")));
        cdia.addUMLAssociation(assoc);

        UMLPackage pkg = new UMLPackage("xj.meta");
        cdia.addUMLPackage(pkg);
        UMLPackage subPackage = new UMLPackage("xj.meta.pkg");
        pkg.addUMLPackage(subPackage);
        UMLClass uclass4 = new UMLClass("MyClass4");
        pkg.addUMLClass(uclass4);

        // After the root is set, the relation name "Assoc" is added to the repository, and then
        // the composition is registered under it.
        repos.setRoot(model);
        repos.addRelation("Assoc");
        repos.addAssociationElement("Assoc", assoc);
    }

    /**
     * Use case sample. Two generalization links pair Actor1 with Actor2 and with Actor3. Four
     * associations link Actor1 to UseCase1 and UseCase2, Actor2 to UseCase2, and Actor3 to
     * UseCase3.
     */
    public static void makeUseCaseDiagram(ModelRepository repos) {
        UMLModel model = new UMLModel("UMLProject2");
        UseCaseDiagram udia = new UseCaseDiagram("UseCaseDiagram1");
        model.addUMLDiagram(udia);

        UseCase usecase1 = new UseCase("UseCase1");
        udia.addUseCase(usecase1);
        UseCase usecase2 = new UseCase("UseCase2");
        udia.addUseCase(usecase2);
        UseCase usecase3 = new UseCase("UseCase3");
        udia.addUseCase(usecase3);

        Actor actor1 = new Actor("Actor1");
        udia.addActor(actor1);
        Actor actor2 = new Actor("Actor2");
        udia.addActor(actor2);
        Actor actor3 = new Actor("Actor3");
        udia.addActor(actor3);

        UMLAssociation gene1 = new UMLAssociation(UMLAssociation.AssociationType.Generalization,
                actor1, actor2);
        udia.addUMLAssociation(gene1);
        UMLAssociation gene2 = new UMLAssociation(UMLAssociation.AssociationType.Generalization,
                actor1, actor3);
        udia.addUMLAssociation(gene2);

        UMLAssociation asso11 = new UMLAssociation(UMLAssociation.AssociationType.Association,
                actor1, usecase1);
        udia.addUMLAssociation(asso11);
        UMLAssociation asso12 = new UMLAssociation(UMLAssociation.AssociationType.Association,
                actor1, usecase2);
        udia.addUMLAssociation(asso12);
        UMLAssociation asso22 = new UMLAssociation(UMLAssociation.AssociationType.Association,
                actor2, usecase2);
        udia.addUMLAssociation(asso22);
        UMLAssociation asso33 = new UMLAssociation(UMLAssociation.AssociationType.Association,
                actor3, usecase3);
        udia.addUMLAssociation(asso33);

        repos.setRoot(model);
    }

    /**
     * Sequence sample. Each object gets its own lifeline. Each execution occurrence is built for
     * the same object as the lifeline it joins, and its interval is set before it is added.
     */
    public static void makeSequenceDiagram(ModelRepository repos) {
        UMLModel model = new UMLModel("UMLProject3");
        SequenceDiagram sdia = new SequenceDiagram("SequenceDiagram1");
        model.addUMLDiagram(sdia);

        UMLObject object1 = new UMLObject("Object1");
        sdia.addUMLObject(object1);
        UMLObject object2 = new UMLObject("Object2");
        sdia.addUMLObject(object2);
        UMLObject object3 = new UMLObject("Object3");
        sdia.addUMLObject(object3);

        LifeLine line1 = new LifeLine("l1", object1);
        sdia.addLifeLine(line1);
        LifeLine line2 = new LifeLine("l2", object2);
        sdia.addLifeLine(line2);
        LifeLine line3 = new LifeLine("l3", object3);
        sdia.addLifeLine(line3);

        ExecutionOccurance e1 = new ExecutionOccurance("e11", object1);
        e1.setInterval(1,10);
        line1.addExecutionOccurance(e1);
        ExecutionOccurance e2 = new ExecutionOccurance("e12",
                object1);
        e2.setInterval(15,20);
        line1.addExecutionOccurance(e2);
        ExecutionOccurance e3 = new ExecutionOccurance("e21", object2);
        e3.setInterval(5,15);
        line2.addExecutionOccurance(e3);
        ExecutionOccurance e4 = new ExecutionOccurance("e31",
                object3);
        e4.setInterval(20,25);
        line3.addExecutionOccurance(e4);

        // Message starts use the same numbers as the intervals. Here 5 lies inside e11's interval
        // 1..10 and at the start of e21's 5..15. message2 starts at 15, the end of e21's interval.
        UMLMessage message1 = new UMLMessage(UMLMessage.MessageType.Synchorous_Call, e1, e3);
        message1.setStart(5);
        sdia.addUMLMessage(message1);
        UMLMessage message2 = new UMLMessage(UMLMessage.MessageType.Synchorous_Call, e3, e4);
        message2.setStart(15);
        sdia.addUMLMessage(message2);

        repos.setRoot(model);
    }

    /**
     * State sample. s31 and s32 are added to the hyperstate s3, not to the diagram, so they sit
     * one level down, and s4 is an orthogonal state left empty. Only two transitions go on the
     * diagram: s0 to s1 on e1, and s1 to s2 on e2 with guard g2.
     */
    public static void makeStateDiagram(ModelRepository repos) {
        UMLModel model = new UMLModel("UMLProject4");
        StateDiagram sdia = new StateDiagram("StateDiagram1");
        model.addUMLDiagram(sdia);

        State inits = new State("s0", State.StateType.Initial_State);
        sdia.addState(inits);

        State s1 = new State("s1", State.StateType.Simple_State);
        sdia.addState(s1);
        State s2 = new State("s2", State.StateType.Final_State);
        sdia.addState(s2);

        HyperState s3 = new HyperState("s3");
        sdia.addState(s3);
        State s31 = new State("s31", State.StateType.Simple_State);
        s3.addState(s31);
        State s32 = new State("s32", State.StateType.Simple_State);
        s3.addState(s32);

        OrthogonalState s4 = new OrthogonalState("s4");
        sdia.addState(s4);

        Transition t0 = new Transition(inits, s1);
        t0.setEvent("e1");
        sdia.addTransition(t0);
        Transition t1 = new Transition(s1, s2);
        t1.setEvent("e2");
        t1.setGuard("g2");
        sdia.addTransition(t1);

        repos.setRoot(model);
    }

    /**
     * Activity sample: a straight chain from the initial node n1 through the computation node n2
     * to the final node n3, linked by two flows.
     */
    public static void makeActivityDiagram(ModelRepository repos) {
        UMLModel model = new UMLModel("UMLProject5");
        ActivityDiagram adia = new ActivityDiagram("ActivityDiagram1");
        model.addUMLDiagram(adia);

        ActivityNode node1 = new ActivityNode("n1", ActivityNode.ActivityType.Initial);
        adia.addActivityNode(node1);
        ActivityNode node2 = new ActivityNode("n2", ActivityNode.ActivityType.Computation);
        adia.addActivityNode(node2);
        ActivityNode node3 = new ActivityNode("n3", ActivityNode.ActivityType.Final);
        adia.addActivityNode(node3);

        ActivityFlow edge1 = new ActivityFlow(node1, node2);
        adia.addActivityFlow(edge1);
        ActivityFlow edge2 = new ActivityFlow(node2, node3);
        adia.addActivityFlow(edge2);

        repos.setRoot(model);
    }
}
