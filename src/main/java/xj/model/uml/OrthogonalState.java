package xj.model.uml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a composite state that has orthogonal regions.
 */
public class OrthogonalState extends State {

   protected List<OrthogonalRegion> regions = new ArrayList<OrthogonalRegion> ();
   
   /**
    * Create a new OrthogonalState with no name.
    */
   public OrthogonalState () {
      this(null);
   }
   
   /**
    * Create an orthogonal state with a name.
    *
    * @param name the state name.
    */
   public OrthogonalState (String name) {
      super(name, StateType.Orthogonal_State);
   }

   /**
    * Add an orthogonal state region to this state.
    *
    * @param region a region to add to this state.
    */
   public void addRegion (OrthogonalRegion region) {
      // The list and the owned elements are kept in step. A null region is ignored.
      if (region != null) {
         regions.add(region);
         addOwnedElement(region, "region");
      }
   }
   
   /**
    * Remove an orthogonal state region from this state.
    *
    * @param region a region to remove from this state.
    */
   public void removeRegion (OrthogonalRegion region) {
      if (region != null) {
         regions.remove(region);
         removeOwnedElement(region);
      }
   }
   
   /**
    * Get the orthogonal regions within this state.
    *
    * @return a list of regions (OrthogonalRegion's) within this state.
    */
   public List<OrthogonalRegion> getRegions () {
      return regions;
   }
   
   /**
    * Get an orthogonal region with the given name.
    *
    * @param name the region name.
    */
   public OrthogonalRegion getRegion (String name) {
      // The first region with a matching name wins. A null name matches nothing.
      if (name != null) {
         for (Iterator<OrthogonalRegion> iter = regions.iterator(); iter.hasNext(); ) {
            OrthogonalRegion region = iter.next();
            if (name.equals(region.getName()))
               return region;
         }
      }
      return null;
   }
   
   /**
    * Get the orthogonal region at the given index.
    *
    * @param index the region index [0-n].
    *
    * @return the region at the given index, or null if none.
    */
   public OrthogonalRegion getRegion (int index) {
      if (index >= 0 && index < regions.size())
         return regions.get(index);
      return null;
   }
   
   /**
    * Make the given number of orthogonal regions.
    *
    * @param count the number of orthogonal regions to make.
    */
   public void makeRegions (int count) {
      for (OrthogonalRegion r : regions)
         removeOwnedElement(r);
      regions.clear();
      if (count > 0) {
         // Regions are named "#region1#", "#region2#" and so on, counting from one. A count of
         // zero or less leaves no regions.
         for (int i=0; i<count; i++)
            addRegion(new OrthogonalRegion("#region"+(i+1)+"#"));
      }
   }
   
   /**
    * Get the number of regions within this state.
    *
    * @return the number of regions.
    */
   public int numberOfRegions () {
      return regions.size();
   }
   
   /**
    * Add the state to the given region of this orthogonal state.
    *
    * @param region the region number, [0-n].
    * @param state a state to add.
    */
   public void addState (int region, State state) {
      // An index outside [0, numberOfRegions()) is ignored without error.
      if (region >= 0 && region < regions.size()) {
         OrthogonalRegion r = regions.get(region);
         if (r != null) r.addState(state);
      }
   }
   
   /**
    * Implementation of the State.clone() method.
    *
    * @return a clone or copy of this state.
    *
    * @exception CloneNotSupportedException if this state cannot be cloned.
    */
   public Object clone () throws CloneNotSupportedException {
      OrthogonalState state = (OrthogonalState) super.clone();
      // The clone gets a fresh list filled through addRegion, so each cloned region is owned by
      // the new state rather than shared with the original.
      state.regions = new ArrayList<OrthogonalRegion> ();
      for (OrthogonalRegion r : regions)
         state.addRegion((OrthogonalRegion) r.clone());
      return state;
   }
   
}
