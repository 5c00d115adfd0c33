/*
 * Callback that FeatureTable makes after a cell edit ends and its value is stored.
 */
package xj.graph2d.table;

import javax.swing.event.ChangeEvent;

/**
 * listener for FeatureTable
 */
public interface FeatureTableListener {

  void editingStopped(ChangeEvent event);
}
