package xj.model.uml;

import java.util.HashSet;
import java.util.Set;

import xj.meta.ModelElement;

/**
 * Describe the use cases of a system and the actors that take part in them
 * 
 */
public class UseCaseDiagram extends UMLDiagram {

    protected Set<UseCase> useCases = new HashSet<UseCase>();

    protected Set<Actor> actors = new HashSet<Actor>();

    public UseCaseDiagram() {
	setType(DiagramType.Use_Case_Diagram);
    }

    public UseCaseDiagram(String name) {
	super(name);
	setType(DiagramType.Use_Case_Diagram);
    }

    /*
     * Model maintenance methods
     */

    public void addUseCase(UseCase useCase) {
	if (useCase != null) {
	    useCases.add(useCase);
	    addOwnedElement(useCase, "usecase");
	}
    }

    public void addActor(Actor actor) {
	if (actor != null) {
	    actors.add(actor);
	    addOwnedElement(actor, "actor");
	}
    }

    /*
     * Composite methods
     */
    public void add(ModelElement parent, ModelElement element, Object metadata) {
	// Use cases and actors go through the typed adders; other elements are passed up.
	if (element instanceof UseCase) {
	    addUseCase((UseCase) element);
	} else if (element instanceof Actor) {
	    addActor((Actor) element);
	} else {
	    super.add(parent, element, metadata);
	}
    }
}
