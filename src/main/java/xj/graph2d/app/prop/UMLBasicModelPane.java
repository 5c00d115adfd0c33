package xj.graph2d.app.prop;

import xj.graph2d.app.DrawApp;

/**
 * The base pane to display the properties of a UML model object.
 * It extends the PropertiesPane class and contains common model property fields
 * for Stereotype, Tag, Constraint, Comment, and Link.
 */
public abstract class UMLBasicModelPane extends PropertiesPane
{
    protected StereotypeField stereotypes;
    protected TagField tags;
    protected ConstraintField constraints;
    protected CommentField comments;
    protected LinkField links;

    public UMLBasicModelPane(DrawApp main)
    {
        super(main);
    }

    /**
     * The five fields stay null until this runs. Each call creates new fields and appends them as
     * rows, in this order, after any rows already added.
     */
    protected void addBasicFields()
    {
        stereotypes = new StereotypeField(this.main);
        addRow(stereotypes);

        tags = new TagField(this.main);
        addRow(tags);

        constraints = new ConstraintField(this.main);
        addRow(constraints);

        comments = new CommentField(this.main);
        addRow(comments);

        links = new LinkField(this.main);
        addRow(links);
    }
}
