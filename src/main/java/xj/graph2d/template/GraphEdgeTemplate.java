/*
 * Serializable holder that pairs a name and an edge prototype with a width and height, all public
 * fields filled by the constructor.
 */
package xj.graph2d.template;

import java.io.Serializable;

import xj.graph2d.GraphEdgeBase;

/**
 * template for a graph edge
 */
public class GraphEdgeTemplate implements Serializable {

  public String name;
  public GraphEdgeBase edge;
  public int width;
  public int height;
  
  public GraphEdgeTemplate(String name, GraphEdgeBase edge, int width, int height) {
    this.name = name;
    this.edge = edge;
    this.width = width;
    this.height = height;
  }
}
