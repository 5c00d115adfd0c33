/*
 * Graph-level contract on top of Subgraph: directed and strict flags, a reachability test between
 * two nodes, a replaceable GraphLayoutManager with layout entry points, an indent level for
 * tracing output, and printing to the console, a PrintWriter or an OutputStream.
 */
package xj.graph2d.graph;

import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Graph interface.
 */

public interface Graph extends Subgraph, GraphConstants {

    // property
    public boolean isDirected();
    public void setDirected(boolean directed);
    public boolean isStrict();
    public void setStrict(boolean strict);
    public boolean isReachable(GraphNode n1, GraphNode n2);

    // layout
    public void setGraphLayoutManager (GraphLayoutManager lm);
    public GraphLayoutManager getGraphLayoutManager ();
    public void doLayout();
    public void layoutEdges();

    // tracing
    public String getIndent();
    public void incrementIndent();
    public void decrementIndent();

    public void print();
    public void printGraph(PrintWriter wr);
    public void printGraph(OutputStream os);
}
