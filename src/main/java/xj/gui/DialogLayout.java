/*
 * Lays out a container as rows of up to three columns, left, center and right, with a row of
 * action components underneath. Components go into one of four lists by the name given to
 * addLayoutComponent, and the i-th entries of the three column lists share row i, so a shorter
 * list leaves empty cells. layoutContainer sizes the side columns by their widest preferred width,
 * gives the center the width that remains, makes each row as tall as its tallest cell and may
 * stretch the last row down to the action row. preferredLayoutSize measures the same way and
 * caches the result in dim until a component is added or removed.
 */
package xj.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;

/** Simple dialog Layout for controlled left and right columns,
 * a central zone. Components can be added to the Left, Right,
 * Center, or Action regions using the LEFT, RIGHT, CENTER, and
 * ACTION constants.
 */
public class DialogLayout implements LayoutManager, JavaLookAndFeelConstants {
    /**
     * Names are matched with equals, so case must match exactly.
     */
    public static final String LEFT = "Left";
    public static final String RIGHT = "Right";
    public static final String CENTER = "Center";
    // the action button row; any other name is placed there as well
    public static final String ACTION = "ACTION";

    /**
     * Policy for the last row; layoutContainer compares only against STRETCH_ALL and
     * STRETCH_CENTER, so any other value acts as NO_STRETCH.
     */
    public static final int NO_STRETCH = 0;
    public static final int STRETCH_ALL = 1;
    public static final int STRETCH_CENTER = 2;

    protected List<Component> leftColumn = new ArrayList<>(8);
    protected List<Component> centerColumn = new ArrayList<>(8);
    protected List<Component> rightColumn = new ArrayList<>(8);
    protected List<Component> actionRow = new ArrayList<>(8);

    protected int lastRowPolicy = NO_STRETCH;

    /**
     * Cached preferred size shared by preferredLayoutSize and minimumLayoutSize; null means
     * recompute. It is cleared only by adding or removing a component, so later changes to a
     * child's preferred size or to the parent's insets are not seen until then.
     */
    protected Dimension dim = null;

    protected static final boolean debug = false;

    public DialogLayout() {
        this(NO_STRETCH);
    }

    public DialogLayout(int lastRowPolicy) {
        this.lastRowPolicy = lastRowPolicy;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        if (comp != null) {
            dim = null;
            if (name != null) {
                if (name.equals(LEFT)) {
                    leftColumn.add(comp);
                } else if (name.equals(RIGHT)) {
                    rightColumn.add(comp);
                } else if (name.equals(CENTER)) {
                    centerColumn.add(comp);
                } else {
                    actionRow.add(comp); // default
                }
            } else {
                actionRow.add(comp); // default
            }
        }
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        if (comp != null) {
            dim = null;
            // Removes only the first occurrence, from the first list holding comp in left, center,
            // right, action order; a component added twice stays in the other list.
            if (leftColumn.remove(comp)) {
                return;
            }
            if (centerColumn.remove(comp)) {
                return;
            }
            if (rightColumn.remove(comp)) {
                return;
            }
            if (actionRow.remove(comp)) {
                return;
            }
        }
    }

    /**
     * Reads the parent's current size and insets on every call and does not use the cached dim.
     */
    @Override
    public void layoutContainer(Container parent) {
        int lcsize = leftColumn.size();
        int ccsize = centerColumn.size();
        int rcsize = rightColumn.size();
        int troff;

        // Determine left column width
        int maxLeftColWidth = 0;
        for (int i = 0; i < lcsize; i++) {
            Component c = leftColumn.get(i);
            if (c != null) {
                Dimension d = c.getPreferredSize();
                if (d != null) {
                    if (d.width > maxLeftColWidth) {
                        maxLeftColWidth = d.width;
                    }
                }
            }
        }

        // Determine center column minimum width
        int maxCenterColWidth = 0;
        // Center width is taken from minimum sizes here, and serves only as the floor pnw cannot
        // go under.
        for (int i = 0; i < ccsize; i++) {
            Component c = centerColumn.get(i);
            if (c != null) {
                Dimension d = c.getMinimumSize();
                if (d != null) {
                    if (d.width > maxCenterColWidth) {
                        maxCenterColWidth = d.width;
                    }
                }
            }
        }

        // Determine right column width
        int maxRightColWidth = 0;
        for (int i = 0; i < rcsize; i++) {
            Component c = rightColumn.get(i);
            if (c != null) {
                Dimension d = c.getPreferredSize();
                if (d != null) {
                    if (d.width > maxRightColWidth) {
                        maxRightColWidth = d.width;
                    }
                }
            }
        }

        // our size
        Dimension panelSize = parent.getSize();
        int x = panelSize.width;
        int y = panelSize.height;

        // Account for insets
        Insets pni = parent.getInsets();
        if (pni != null) {
            x -= (pni.left + pni.right);
            y -= (pni.top + pni.bottom);
        }

        // Center column size
        int pnw = x - 24;
        // pnw is the center width: inner width less 24, less each non-empty side column and its
        // gap. With a 400-wide parent, no insets and only a left column 80 wide, pnw = 296 -
        // DIALOG_LABEL_GAP; it never drops below the widest center minimum.
        if (lcsize > 0) {
            pnw -= (maxLeftColWidth + DIALOG_LABEL_GAP);
        }
        if (rcsize > 0) {
            pnw -= (maxRightColWidth + DIALOG_LABEL_GAP);
        }
        if (pnw < maxCenterColWidth) { // won't shrink here
            pnw = maxCenterColWidth;
        }

        // Determine height of action row
        Component ac;
        int maxAcsize = 0;
        int maxAcbottom = 0;
        Dimension size;
        int acsize = actionRow.size();
        if (acsize > 0) {
            for (int i = 0; i < acsize; i++) {
                ac = actionRow.get(i);
                if (ac != null) {
                    size = ac.getPreferredSize();
                    if (size != null) {
                        // Each action component adds its width plus one DIALOG_ELEMENT_GAP, so
                        // maxAcsize carries a trailing gap; maxAcbottom is the tallest action
                        // height.
                        maxAcsize += (size.width + DIALOG_ELEMENT_GAP);
                        if (size.height > maxAcbottom) {
                            maxAcbottom = size.height;
                        }
                    }
                }
            }
        }

        // Adjust for last row vertical stretch center
        int pnh = parent.getSize().height - DIALOG_MARGIN;
        // pnh is the lowest y a stretched last row may reach: the full parent height less
        // DIALOG_MARGIN, less the action row height and 34 when some action component has a
        // height, and less the bottom inset below. It starts from the full height, not the
        // inset-reduced y.
        if (maxAcbottom > 0) {
            // account for location of action components
            pnh -= (maxAcbottom + 34);
        }

        // determine components and their sizes
        int comp_count = Math.max(Math.max(lcsize, ccsize), rcsize);
        // One pass per row, comp_count being the longest column list; cells start DIALOG_MARGIN
        // inside the insets, and altop keeps that x for the action row.
        int xpos = DIALOG_MARGIN; // left start position
        int ypos = DIALOG_MARGIN;

        if (pni != null) {
            xpos += pni.left;
            ypos += pni.top;
            pnh -= pni.bottom;
        }

        int center_ypos;
        int altop = xpos; // X of left column
        Component lc, cc, rc;
        lc = cc = rc = null;
        int maxRowHeight;

        for (int i = 0; i < comp_count; i++) {
            if (i < lcsize) {
                lc = leftColumn.get(i);
            } else {
                lc = null;
            }
            if (i < ccsize) {
                cc = centerColumn.get(i);
            } else {
                cc = null;
            }
            if (i < rcsize) {
                rc = rightColumn.get(i);
            } else {
                rc = null;
            }

            // get component (preferred) sizes
            Dimension ld = (lc != null) ? lc.getPreferredSize() : null;
            Dimension cd = (cc != null) ? cc.getPreferredSize() : null;
            Dimension rd = (rc != null) ? rc.getPreferredSize() : null;

            // determine the maximum height needed
            maxRowHeight = 0;
            // On the last row under either stretch policy the row takes all height down to pnh;
            // otherwise it is the tallest preferred height among its cells, so cells of 20, 30 and
            // 16 make a row 30 high.
            if ((i == (comp_count - 1)) &&
                (lastRowPolicy == STRETCH_ALL ||
                lastRowPolicy == STRETCH_CENTER)) {
                maxRowHeight = pnh - ypos;
            } else {
                if ((ld != null) && (ld.height > maxRowHeight)) {
                    maxRowHeight = ld.height;
                }
                if ((cd != null) && (cd.height > maxRowHeight)) {
                    maxRowHeight = cd.height;
                }
                if ((rd != null) && (rd.height > maxRowHeight)) {
                    maxRowHeight = rd.height;
                }
            }

            // position left comp
            int zpos = xpos;
            // zpos moves past a column whenever its list is non-empty, even if this row has no
            // cell there, so columns line up across rows.
            if (lcsize > 0) {
                if (lc != null) {
                    // Under STRETCH_ALL the left cell fills the stretched row; under
                    // STRETCH_CENTER it keeps its preferred height at the row top; otherwise it
                    // gets the full row height.
                    if ((i == (comp_count - 1)) && (lastRowPolicy == STRETCH_ALL)) {
                        lc.setBounds(zpos, ypos, maxLeftColWidth, pnh - ypos);
                    } else {
                        lc.setBounds(zpos, ypos, maxLeftColWidth,
                            ((i == (comp_count - 1)) && (lastRowPolicy == STRETCH_CENTER)) ? ld.height : maxRowHeight);
                    }
                }
                zpos += (maxLeftColWidth + DIALOG_LABEL_GAP);
            }

            // position center comp
            if (ccsize > 0) {
                if (cc != null) {
                    if ((i == (comp_count - 1)) &&
                        (lastRowPolicy == STRETCH_ALL ||
                        lastRowPolicy == STRETCH_CENTER)) {
                        // When the left column exists but has no cell in this last row, the
                        // stretched center moves left by troff, the left width plus its gap, and
                        // widens by the same amount to take the empty slot.
                        if (lc != null || lcsize == 0) {
                            cc.setBounds(zpos, ypos, pnw, pnh - ypos);
                        } else { // keep same size,but position left
                            troff = maxLeftColWidth + DIALOG_LABEL_GAP;
                            cc.setBounds(zpos - troff, ypos, pnw + troff, pnh - ypos);
                        }
                    } else {
                        // Other rows center the cell vertically at its preferred height: in a
                        // 30-high row a 16-high cell starts 7 below ypos.
                        center_ypos = ypos + (maxRowHeight - (cd.height)) / 2;
                        cc.setBounds(zpos, center_ypos, pnw, cd.height);
                    }
                }
                zpos += (pnw + DIALOG_LABEL_GAP);
            }

            // position right comp
            if (rcsize > 0) {
                if (rc != null) {
                    // Under STRETCH_CENTER the right cell falls to the else branch and is centered
                    // at its preferred height within the stretched row.
                    if ((i == (comp_count - 1)) && (lastRowPolicy == STRETCH_ALL)) {
                        rc.setBounds(zpos, ypos, maxRightColWidth, pnh - ypos);
                    } else {
                        rc.setBounds(zpos, ypos + ((maxRowHeight - (rd.height)) / 2),
                            maxRightColWidth, rd.height);
                    }
                }
            }

            // Each row is followed by DIALOG_ELEMENT_GAP.
            ypos = ypos + maxRowHeight + DIALOG_ELEMENT_GAP;
        }

        // Action row top: the bottom of the last row without its trailing gap, plus 17;
        // preferredLayoutSize reserves the same 17.
        int act_ypos = ypos - DIALOG_ELEMENT_GAP + 2 + 15;

        // position action row, right justify at right of right column
        if ((acsize > 0) && (maxAcsize > 0)) {
            // Right-justifies the buttons. Because maxAcsize includes a trailing gap, with two
            // buttons 80 and 60 wide the second ends at x + altop - 2 * DIALOG_ELEMENT_GAP; when
            // the row is wider than the space, xpos is clamped to altop and the row starts at the
            // left margin.
            xpos = x - maxAcsize + altop - DIALOG_ELEMENT_GAP;
            // left justify if too wide
            if (xpos < altop) {
                xpos = altop;
            }
            for (int i = 0; i < acsize; i++) {
                ac = actionRow.get(i);
                if (ac != null) {
                    size = ac.getPreferredSize();
                    // x, y, w, h
                    ac.setBounds(xpos, act_ypos, size.width, size.height);
                    xpos += (size.width + DIALOG_ELEMENT_GAP);
                }
            }
        }
    }

    /**
     * Returns the cached size if present, otherwise computes it, so the minimum and preferred
     * sizes are the same Dimension object.
     */
    @Override
    public Dimension minimumLayoutSize(Container parent) {
        if (dim != null) {
            return dim;
        } else {
            return preferredLayoutSize(parent);
        }
    }

    /**
     * Height is DIALOG_MARGIN plus each row's tallest preferred height and a gap; width is
     * DIALOG_MARGIN, each non-empty column's width and gap, one gap removed, then DIALOG_MARGIN
     * again. Unlike layoutContainer, the center width here is its widest preferred width and the
     * last row is never stretched.
     */
    @Override
    public Dimension preferredLayoutSize(Container parent) {
        if (dim == null) {
            int lcsize = leftColumn.size();
            int ccsize = centerColumn.size();
            int rcsize = rightColumn.size();

            // Determine left column width
            Dimension d;
            int maxLeftColWidth = 0;
            for (int i = 0; i < lcsize; i++) {
                Component c = leftColumn.get(i);
                if (c != null) {
                    d = c.getPreferredSize();
                    if (d != null) {
                        if (d.width > maxLeftColWidth) {
                            maxLeftColWidth = d.width;
                        }
                    }
                }
            }

            // Determine center column width
            int maxCenterColWidth = 0;
            for (int i = 0; i < ccsize; i++) {
                Component c = centerColumn.get(i);
                if (c != null) {
                    d = c.getPreferredSize();
                    if (d != null) {
                        if (d.width > maxCenterColWidth) {
                            maxCenterColWidth = d.width;
                        }
                    }
                }
            }

            // Determine right column width
            int maxRightColWidth = 0;
            for (int i = 0; i < rcsize; i++) {
                Component c = rightColumn.get(i);
                if (c != null) {
                    d = c.getPreferredSize();
                    if (d != null) {
                        if (d.width > maxRightColWidth) {
                            maxRightColWidth = d.width;
                        }
                    }
                }
            }
            // determine components and their sizes
            int comp_count = Math.max(Math.max(lcsize, ccsize), rcsize);
            Component lc, cc, rc;
            Dimension ld, cd, rd;
            int ph = DIALOG_MARGIN;
            int maxRowHeight;

            for (int i = 0; i < comp_count; i++) {
                if (i < lcsize) {
                    lc = leftColumn.get(i);
                } else {
                    lc = null;
                }
                if (i < ccsize) {
                    cc = centerColumn.get(i);
                } else {
                    cc = null;
                }
                if (i < rcsize) {
                    rc = rightColumn.get(i);
                } else {
                    rc = null;
                }

                // get component (preferred) sizes
                ld = (lc != null) ? lc.getPreferredSize() : null;
                cd = (cc != null) ? cc.getPreferredSize() : null;
                rd = (rc != null) ? rc.getPreferredSize() : null;

                // determine the maximum height needed
                maxRowHeight = 0;
                if ((ld != null) && (ld.height > maxRowHeight)) {
                    maxRowHeight = ld.height;
                }
                if ((cd != null) && (cd.height > maxRowHeight)) {
                    maxRowHeight = cd.height;
                }
                if ((rd != null) && (rd.height > maxRowHeight)) {
                    maxRowHeight = rd.height;
                }
                ph += (maxRowHeight + DIALOG_ELEMENT_GAP);
            }

            // further determine the needed panel width
            int pw = DIALOG_MARGIN;
            if (lcsize > 0) {
                pw = pw + maxLeftColWidth + DIALOG_LABEL_GAP;
            }
            if (ccsize > 0) {
                pw = pw + maxCenterColWidth + DIALOG_LABEL_GAP;
            }
            if (rcsize > 0) {
                pw = pw + maxRightColWidth + DIALOG_LABEL_GAP;
            }
            pw = pw - DIALOG_LABEL_GAP + DIALOG_MARGIN;

            int maxAcsize = 0;
            Component ac;
            int acsize = actionRow.size();
            if (acsize > 0) {
                int maxAcbottom = 0;

                for (int i = 0; i < acsize; i++) {
                    ac = actionRow.get(i);
                    if (ac != null) {
                        d = ac.getPreferredSize();
                        if (d != null) {
                            maxAcsize += (d.width + DIALOG_ELEMENT_GAP);
                            if (d.height > maxAcbottom) {
                                maxAcbottom = d.height;
                            }
                        }
                    }
                }
                // Mirrors act_ypos in layoutContainer: the last row gap is dropped and 17 added,
                // then the tallest action height and DIALOG_FOOTER_SEP make room for the row.
                ph = ph - DIALOG_ELEMENT_GAP + 2 + 15;

                // room for the action row
                if (maxAcsize > 0) {
                    ph += maxAcbottom + DIALOG_FOOTER_SEP;
                }
            }

            // we need at least a width to fit our buttons
            dim = new Dimension(Math.max(maxAcsize - DIALOG_ELEMENT_GAP + 24, pw), ph);

            // account for borders
            Insets ini = parent.getInsets();
            // Width is at least the action row without its trailing gap plus 24; the parent's
            // insets are then added to both dimensions before the result is cached.
            if (ini != null) {
                dim.width = dim.width + ini.left + ini.right;
                dim.height = dim.height + ini.top + ini.bottom;
            }
        }
        return dim;
    }
}
