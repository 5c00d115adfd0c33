package xj.model.uml;

/**
 * The OrthogonalRegion class.
 */
public class OrthogonalRegion extends HyperState {

   /**
    * Create an orthogonal region with no name.
    */
   public OrthogonalRegion () {
      this(null);
   }

   /**
    * Create an orthogonal region with the given name.
    *
    * @param name the state name.
    */
   public OrthogonalRegion (String name) {
      // Regions are HyperStates whose state type is Orthogonal_Region.
      super(name, State.StateType.Orthogonal_Region);
   }

}
