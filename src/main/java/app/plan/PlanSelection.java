package app.plan;

public class PlanSelection
    {
    public PlanSelection() {}

    public void clear()
        {
        this.plan = null;
        this.section = null;
        this.item = null;
        }

    public Plan getPlan() { return this.plan; }
    public Day getSection() { return this.section; }
    public ContentBlock getItem() { return this.item; }

    public void set(Plan plan, Day section, ContentBlock item)
        {
        this.plan = plan;
        this.section = section;
        this.item = item;
        }

    public void setItem(ContentBlock item) { this.item = item; }

    private Plan plan;
    private Day section;
    private ContentBlock item;
    }
