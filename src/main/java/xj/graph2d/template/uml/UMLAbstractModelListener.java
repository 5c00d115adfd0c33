package xj.graph2d.template.uml;

import java.util.Map;

import xj.graph2d.AbstractModelListener;
import xj.graph2d.DrawShape;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.Label;
import xj.graph2d.TextShape;
import xj.graph2d.shapes.BoxLabel;
import xj.graph2d.template.UMLTemplate;

/**
 * Base for UML listeners that build edge labels. Labels come from the template when it is set,
 * otherwise from TextShape defaults.
 */
public abstract class UMLAbstractModelListener extends AbstractModelListener {
	protected UMLTemplate template;
	public UMLAbstractModelListener() {
	}

	/**
	 * @param template used to make label texts; may be null
	 */
	public UMLAbstractModelListener(UMLTemplate template) {
		this(null, null, template);
	}

	/**
	 * @param model model paired with this listener
	 * @param shape to which this listener is attached
	 */
	public UMLAbstractModelListener(Object model, DrawShape shape,
		UMLTemplate template)
	{
		super(model, shape);
		this.template = template;
	}

	
	/**
	 * @param model model paired with this listener
	 * @param shape to which this listener is attached
	 * @param propertyNameMap passed on to AbstractModelListener
	 * @param template used to make label texts; may be null
	 */
	public UMLAbstractModelListener(Object model, DrawShape shape,
		Map propertyNameMap, UMLTemplate template)
	{
		super(model, shape, propertyNameMap);
		this.template = template;
	}

	/**
	 * sets text label of edge at the given label position
	 * @param edgeShape 
	 * @param comp label position
	 * @param text to be placed in label
	 * @param prompt prompt of the label
	 * @return label of edge if text is not empty, otherwise null
	 */
	protected Label setLabel(GraphEdgeBase edgeShape, int comp, 
			String text, String prompt, boolean replaceSource,
			String fontResourceKey, String colorKey) 
	{
		return setLabel(edgeShape, comp, text, prompt, null, null,
			replaceSource, fontResourceKey, colorKey);
	}
	
	
	/**
	 * sets text label of edge at the given label position;
	 * an empty text removes the label
	 * @param edgeShape 
	 * @param comp label position
	 * @param text to be placed in label
	 * @param prompt prompt of the label
	 * @param fontString font (otherwise null)
	 * @param colorString color (otherwise null)
	 * @param replaceSource whether the text may span multiple lines
	 * @param fontResourceKey font resource key
	 * @param colorKey color resource key
	 * @return label of edge if text is not empty, otherwise null
	 */
	protected Label setLabel(GraphEdgeBase edgeShape, int comp, 
			String text, String prompt, String fontString, String colorString, 
			boolean replaceSource, String fontResourceKey, String colorKey) 
	{
		if (edgeShape == null) return null;
		Label label = null;
		{
			// An existing label is reused only if it is a TextShape and the text is non-empty.
			// Null or empty text removes it and returns null.
			label = edgeShape.getLabelShape(comp); 
			if (label != null) {
				if (text != null && text.length()>0) {
					if (label instanceof TextShape) {
						label.setText(text);
						return label;
					} else {
						// A label that is not a TextShape is dropped, and a new TextShape is made
						// below.
						edgeShape.removeLabel(label); // not TextShape
						label = null;
					}
				} else { // remove label
					edgeShape.removeLabel(label);
					return null;
				}
			}
			// Null or empty text with no existing label changes nothing and returns null.
			if (text != null && text.length() > 0) {
				TextShape textLabel;
				if (template!=null) {
					textLabel = template.makeContentText(text, prompt,
						fontString, colorString, replaceSource, fontResourceKey, colorKey);
				} else {
					textLabel = new TextShape(text);
					textLabel.setPrompt( prompt==null? "text":prompt);
					textLabel.setAllowMultiLine(replaceSource);
					textLabel.setDetachable(false);
					textLabel.setScalable(false);
					textLabel.showCursor(true);
				}
				// These settings apply to template-made and default labels alike.
				textLabel.setMovable(true);
				textLabel.setSticky(false);
				textLabel.setAllowRotation(false);
				edgeShape.setLabel(comp, textLabel); // install label
				edgeShape.doLayout();
				label = textLabel;
			}
		}
		return label;
	}
	/**
	 * sets a BoxLabel of text lines at the given label position;
	 * reuses an existing BoxLabel
	 * @param edgeShape to be loaded
	 * @param comp label position
	 * @param style layout of the BoxLabel
	 * @param texts values loaded 1:1 with prompts
	 * @param prompts label names
	 * @param fonts fonts (otherwise null)
	 * @param colors foreground colors (otherwise null)
	 * @param fontResourceKey font resource key
	 * @param colorKey color resource key
	  * @return label as BoxLabel if texts is not empty, otherwise null
	 */
	protected Label setLabel(GraphEdgeBase edgeShape, int comp,
			int style, String[] texts, String[] prompts, 
			String[]fonts, String[]colors,
			String fontResourceKey, String colorKey) 
	{
		if (edgeShape == null) return null;
		BoxLabel label = null;
		{
			// A label that is not a BoxLabel is removed even when texts is empty. An existing
			// BoxLabel is left untouched then, though null is returned.
			Label label0 = edgeShape.getLabelShape(comp); 
			if (label0 != null) {
				if (!(label0 instanceof BoxLabel)) {
					edgeShape.removeLabel(label0); // not BoxLabel
				}
			}
			if (texts != null && texts.length > 0) {
				boolean replaceSource = false;
				// Here replaceSource means "install a new label". A reused BoxLabel is emptied in
				// place and never reinstalled.
				if (label0 instanceof BoxLabel) {
					replaceSource = false;
					label = (BoxLabel) label0;
					label.removeAllShapes();
				} else {
					replaceSource = true;
					label = new BoxLabel(
							style, 2);
				}
				// here label is not null
				TextShape lastLabel = null;
				// prompts, fonts and colors must be non-null and at least as long as texts, since
				// they are indexed by i.
				for (int i = 0; i < texts.length; i++) {
					TextShape propertyShape = null;
					if (template!=null) {
						propertyShape = template.makeContentText(texts[i],
								prompts[i], fonts[i], colors[i], 
								false, fontResourceKey, colorKey);
					} else {
						propertyShape = new TextShape(texts[i],
								fonts[i], colors[i]);
						propertyShape.setPrompt(prompts[i] == null ? "text": prompts[i]);
						propertyShape.setAllowMultiLine(false);
						propertyShape.setDetachable(false);
						propertyShape.setScalable(false);
						propertyShape.showCursor(true);
					}
					propertyShape.setMovable(true);
					propertyShape.setSticky(false);
					propertyShape.setAllowRotation(false);
					propertyShape.setDisplayName(prompts[i]); // optional name of the shape
					// Chains the text lines in the order of texts.
					if (lastLabel!=null) {
						propertyShape.linkAfter(lastLabel);
					}
					lastLabel = propertyShape;
					label.addShape(propertyShape);
				}
				label.setDetachable(false);
				label.setScalable(false);
				label.showCursor(true);
				label.setMovable(true);
				label.setSticky(false);
				label.setAllowRotation(false);
				label.doLayout();
				if (replaceSource) {
					edgeShape.setLabel(comp, label); // install new label
				}
				edgeShape.doLayout();
			}
		}
		return label;
	}
}
