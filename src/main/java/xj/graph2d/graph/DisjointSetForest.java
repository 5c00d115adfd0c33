/*
 * Keeps values in disjoint sets, using union by rank and path compression. makeSet wraps each
 * value in a DJFNode. The value-based methods find that node by a linear scan using reference
 * equality, so they only act on exact objects that were passed to makeSet; for any other value
 * they return null or do nothing. union joins the roots of two values, findSet returns the value
 * at a set's root, and getTrees groups every value by its root.
 */
package xj.graph2d.graph;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** A basic implementation of Disjoint Set Forests. */
public class DisjointSetForest {

    Set<DJFNode> nodes = new HashSet<DJFNode>();

    public DJFNode makeSet(Object val) {
        DJFNode thisnode = new DJFNode(val);
        nodes.add(thisnode);
        return thisnode;
    }

    /**
     * Uses == rather than equals, so an equal but distinct object is not found.
     */
    public DJFNode getDJFNode(Object val) {
        DJFNode res = null;
        for(DJFNode n:nodes) {
            if(n.val==val) {
                res = n;
                break;
            }
        }
        return res;
    }

    public void union(Object x, Object y) {
        unionDJFNode(getDJFNode(x),getDJFNode(y));
    }

    public void unionDJFNode(DJFNode x, DJFNode y) {
        // If either value was never registered, the call does nothing.
        if(x==null || y==null) {
            return;
        }
        DJFNode xroot = findSetDJFNode(x);
        DJFNode yroot = findSetDJFNode(y);
        link(xroot,yroot);
    }

    public Object findSet(Object x) {
        DJFNode res = findSetDJFNode(getDJFNode(x));
        if(res!=null) {
            return res.val;
        } else {
            return null;
        }
    }

    /**
     * Recurses up to the root, whose parent is itself, and on the way back points each visited
     * node directly at the root, which shortens later lookups.
     */
    public DJFNode findSetDJFNode(DJFNode x) {
        if(x!=null) {
            if(x.parent!=x) {
                x.parent = findSetDJFNode(x.parent);
            }
            return x.parent;
        } else {
            return null;
        }
    }

    /**
     * Both arguments must be roots. The lower-rank root goes under the higher one. On a tie, x
     * goes under y and y's rank rises: two fresh sets of rank 0 join under y, which becomes rank
     * 1.
     */
    protected void link(DJFNode x, DJFNode y) {
        if(x.rank > y.rank) {
            y.parent = x;
        } else {
            x.parent = y;
            if(x.rank==y.rank) {
                y.rank++;
            }
        }
    }

    public Iterator iterator() {
        return new DJFIterator(nodes.iterator());
    }

    /**
     * The first pass collects the distinct roots with a list scan. The second pass puts each value
     * into the set at its root's index. An empty forest yields an empty set.
     */
    public Set<Set> getTrees() {
        List<DJFNode> roots = new ArrayList<DJFNode>();
        for(DJFNode n:nodes) {
            DJFNode r1 = findSetDJFNode(n);
            boolean isRoot = true;
            for(DJFNode n2:roots) {
                if(r1==n2) {
                    isRoot = false;
                    break;
                }
            }
            if(isRoot) {
                roots.add(r1);
            }
        }
        int numtrees = roots.size();
        Set res[] = new Set[numtrees];
        for(int i=0;i<numtrees;i++) {
            res[i] = new HashSet();
        }
        for(DJFNode n:nodes) {
            DJFNode r1 = findSetDJFNode(n);
            for(int i=0; i<numtrees; i++) {
                if(r1==roots.get(i)) {
                    res[i].add(n.val);
                }
            }
        }
        Set result = new HashSet();
        for(int i=0; i<numtrees; i++) {
            result.add(res[i]);
        }
        return result;
    }

    static class DJFIterator implements Iterator {
        Iterator<DJFNode> iter;
        public DJFIterator(Iterator<DJFNode> s) {
            iter = s;
        }
        public boolean hasNext() {
            return iter.hasNext();
        }
        /**
         * Returns the wrapped value, not the node. remove deletes the underlying node from the
         * forest.
         */
        public Object next() {
            return iter.next().val;
        }
        public void remove() {
            iter.remove();
        }
    }

    public static class DJFNode {
        Object val;
        DJFNode parent;
        int rank;

        public DJFNode(Object val) {
            this.val = val;
            // A node that is its own parent marks a root, so each new value starts as a
            // one-element set.
            this.parent = this;
            this.rank = 0;
        }
    }
}
