package xj.graph2d.layout;

/**
 * Running borders shared by the layout steps, which read and advance them in place.
 */
class LayoutParam {
    float top = 0f;  // upper border
    float bottom = 0f; // lower border
    float left = 0f; // left border
    float right = 0f; // right border
    float adjx = 0f; // center adjust X
    float adjy = 0f; // center adjust Y
}
