/*
 * Holds the plans and builds each plan's setup questionnaire: applyStage empties the plan's
 * questionnaire, records the stage, then appends date and reminder question groups in a fixed
 * order. Initial selections come from the plan's stored preferences. Later questions get Condition
 * objects that find earlier questions by key in the same questionnaire and inspect their choices
 * by label, so visibility follows whatever is selected when isVisible is called. Reminder times
 * fall back to list-wide defaults seeded in the constructor. The remaining methods are lookups and
 * filters over the plans.
 */
package app.plan;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Locale;

import app.resource.Attributes2;

import app.util.Strings;
import app.util.TextUtils;

public class PlanList extends ArrayList<Plan>
{
    private boolean               enabled  = true;
    private final Attributes2     defaults = new Attributes2();


    /**
     * Seeds the fallback reminder times used when a plan has no stored time; every new list,
     * including one made by filterByStatus, starts with these two values.
     */
    public PlanList()
    {
        defaults.setValue( "default-reminder-time-1", "07:30" );
        defaults.setValue( "default-reminder-time-2", "20:00" );
    }


    /**
     * Appends four questions in this order: whether to schedule, which start day, a specific start
     * date, and the weekdays. Only the first has no condition, so the other three show or hide
     * according to the answer to it.
     */
    private void addDatesQuestions( final Plan plan, Locale locale )
    {
        final Attributes2 attributes = plan.getPreferences();
        final Questionnaire questionnaire = plan.getQuestionnaire();

        Question question = questionnaire.addQuestion();
        question.setKey( "Plans_Setup_Question_Assign_Dates" );
        question.getChoices().setControlType( ControlType.RADIO_BUTTONS );

        // Do you want to schedule the plan?
        boolean isCheckedAlready = attributes.getBoolean( "assign-dates" );
        // Only the Yes label is localized, and that text is used as a format pattern with the
        // plan's day count as its argument. The No label stays the raw key because every condition
        // below finds that choice by this exact text.
        String caption = localize( "Plans_Setup_Question_Assign_Dates_Yes" );
        String text = String.format( caption, plan.getDayCount() );
        question.getChoices().addChoiceWithState( text, isCheckedAlready );
        // The two states are opposites, so exactly one of the pair starts selected.
        question.getChoices().addChoiceWithState( "Plans_Setup_Question_Assign_Dates_No", !isCheckedAlready );

        question = questionnaire.addQuestion();
        question.setKey( "Plans_Setup_Question_Start_Date" );
        question.getChoices().setControlType( ControlType.RADIO_BUTTONS );
        // Today starts selected whatever the stored preferences say.
        question.getChoices().addChoiceWithState( "Plans_Setup_Question_Start_Date_Today", true );
        question.getChoices().addChoice( "Plans_Setup_Question_Start_Date_Tomorrow" );
        question.getChoices().addChoice( "Plans_Setup_Question_Start_Date_Other" );
        question.setCondition( new Condition()
        {
            @Override
            public boolean isSatisfied( Plan plan )
            {
                // A started plan never shows this question.
                boolean result = !plan.isStarted();

                if( result )
                {
                    // The question is looked up when the check runs, not captured here, so the
                    // check sees current selections. If the No choice cannot be found, the result
                    // is false.
                    Question q = plan.getQuestionnaire().findQuestion( "Plans_Setup_Question_Assign_Dates" );

                    if( q != null )
                    {
                        Choice choice = q.getChoices().findChoice( "Plans_Setup_Question_Assign_Dates_No" );
                        result = (choice != null && choice.isSelected() == false);
                    }
                }

                return result;
            }
        } );

        question = questionnaire.addQuestion();
        question.setKey( "Plans_Setup_Question_Start_Date_Specify" );
        question.getChoices().setControlType( ControlType.DATE );

        String startDate = plan.getStartDateText();
        // The date value travels in the caption, seeded from the plan's current start date text.
        question.getChoices().setCaption( startDate );
        // Needs the No choice to exist and be unselected. For a plan not yet started it also needs
        // Other picked as the start day, so with Today selected it stays hidden. For a started
        // plan only the No check applies, since the start-day question is hidden then.
        question.setCondition( new Condition()
        {
            @Override
            public boolean isSatisfied( Plan plan )
            {
                boolean result = true;

                Question q = plan.getQuestionnaire().findQuestion( "Plans_Setup_Question_Assign_Dates" );

                if( q != null )
                {
                    Choice choice = q.getChoices().findChoice( "Plans_Setup_Question_Assign_Dates_No" );
                    result = (choice != null && !choice.isSelected());
                }

                if( result )
                {
                    if( !plan.isStarted() )
                    {
                        q = plan.getQuestionnaire().findQuestion( "Plans_Setup_Question_Start_Date" );
                        if( q != null )
                        {
                            Choice choice = q.getChoices().findChoice( "Plans_Setup_Question_Start_Date_Other" );
                            result = (choice != null && choice.isSelected());
                        }
                    }
                }

                return result;
            }
        } );

        question = questionnaire.addQuestion();
        question.setKey( "Plans_Setup_Question_Days_of_Week" );
        question.getChoices().setControlType( ControlType.CHECKBOXES );

        // getWeekdays returns eight names with slot 0 empty and slots 1 to 7 running Sunday to
        // Saturday, so the loop starts at 1 and each index also serves as the day's digit.
        DateFormatSymbols dfs = new DateFormatSymbols( locale );
        String[] datesOfWeek = dfs.getWeekdays();
        String assignedDays = plan.getDaysOfWeek();

        for( int i = 1; i < datesOfWeek.length; ++i )
        {
            final String dayOfWeek = datesOfWeek[i];
            // A day starts checked when its digit appears anywhere in the stored text. For
            // example, with "246" Monday, Wednesday and Friday start checked.
            isCheckedAlready = assignedDays.contains( Integer.toString( i ) );

            question.getChoices().addChoiceWithState( dayOfWeek, isCheckedAlready );
        }

        // Shown once scheduling is chosen, whether or not the plan has started.
        question.setCondition( new Condition()
        {
            @Override
            public boolean isSatisfied( Plan plan )
            {
                boolean result = true;

                Question q = plan.getQuestionnaire().findQuestion( "Plans_Setup_Question_Assign_Dates" );

                if( q != null )
                {
                    Choice choice = q.getChoices().findChoice( "Plans_Setup_Question_Assign_Dates_No" );
                    result = (choice != null && choice.isSelected() == false);
                }

                return result;
            }
        } );
    }


    /**
     * Appends the reminder-count question, then three time questions. The unnumbered time question
     * shows for one reminder; the two numbered ones show together for two reminders.
     */
    private void addReminderQuestions( final Plan plan )
    {
        final Attributes2 attributes = plan.getPreferences();
        final Questionnaire questionnaire = plan.getQuestionnaire();

        Question question = questionnaire.addQuestion();
        question.setKey( "Plans_Setup_Question_Reminder" );
        question.getChoices().setControlType( ControlType.RADIO_BUTTONS );

        boolean isReminding = attributes.getFlag( "reminder-1" );
        boolean hasSecondReminder = attributes.getFlag( "reminder-2" );

        // reminder-1 alone selects Yes_1, both flags select Yes_2, and neither selects No.
        // reminder-2 without reminder-1 leaves all three unselected, so getSelectedChoice returns
        // null for this question.
        boolean selected = isReminding && !hasSecondReminder;
        question.getChoices().addChoiceWithState( "Plans_Setup_Question_Reminder_Yes_1", selected );

        selected = isReminding && hasSecondReminder;
        question.getChoices().addChoiceWithState( "Plans_Setup_Question_Reminder_Yes_2", selected );

        selected = !isReminding && !hasSecondReminder;
        question.getChoices().addChoiceWithState( "Button_No", selected );

        question = questionnaire.addQuestion();
        question.setKey( "Plans_Setup_Question_Reminder_Time" );
        question.getChoices().setControlType( ControlType.TIME );

        // The time is carried in the caption. A blank stored time falls back to the list defaults,
        // which are 07:30 here unless changed through getDefaults.
        String reminderTime = attributes.getString( "reminder-time-1" );

        if( TextUtils.isBlank( reminderTime ) )
            reminderTime = getDefaults().getString( "default-reminder-time-1" );

        question.getChoices().setCaption( reminderTime );
        // Visible only while Yes_1 is selected; if the reminder question is absent, it is shown.
        question.setCondition( new Condition()
        {
            @Override
            public boolean isSatisfied( Plan plan )
            {
                boolean result = true;

                Question q = plan.getQuestionnaire().findQuestion( "Plans_Setup_Question_Reminder" );

                if( q != null )
                {
                    Choice choice = q.getChoices().findChoice( "Plans_Setup_Question_Reminder_Yes_1" );
                    result = (choice != null && choice.isSelected());
                }

                return result;
            }
        } );

        question = questionnaire.addQuestion();
        question.setKey( "Plans_Setup_Question_Reminder_Time_1" );
        question.getChoices().setControlType( ControlType.TIME );

        // This uses the same stored key and fallback as the single-time question, so both start
        // with the same time.
        reminderTime = attributes.getString( "reminder-time-1" );

        if( TextUtils.isBlank( reminderTime ) )
            reminderTime = getDefaults().getString( "default-reminder-time-1" );

        question.getChoices().setCaption( reminderTime );
        // Shares the Yes_2 condition with the second time question, so the two appear and hide
        // together.
        question.setCondition( new Condition()
        {
            @Override
            public boolean isSatisfied( Plan plan )
            {
                boolean result = true;

                Question q = plan.getQuestionnaire().findQuestion( "Plans_Setup_Question_Reminder" );

                if( q != null )
                {
                    Choice choice = q.getChoices().findChoice( "Plans_Setup_Question_Reminder_Yes_2" );
                    result = (choice != null && choice.isSelected());
                }

                return result;
            }
        } );

        question = questionnaire.addQuestion();
        question.setKey( "Plans_Setup_Question_Reminder_Time_2" );
        question.getChoices().setControlType( ControlType.TIME );

        // The second time has its own stored key and falls back to 20:00.
        reminderTime = attributes.getString( "reminder-time-2" );

        if( TextUtils.isBlank( reminderTime ) )
            reminderTime = getDefaults().getString( "default-reminder-time-2" );

        question.getChoices().setCaption( reminderTime );
        question.setCondition( new Condition()
        {
            @Override
            public boolean isSatisfied( Plan plan )
            {
                boolean result = true;

                Question q = plan.getQuestionnaire().findQuestion( "Plans_Setup_Question_Reminder" );

                if( q != null )
                {
                    Choice choice = q.getChoices().findChoice( "Plans_Setup_Question_Reminder_Yes_2" );
                    result = (choice != null && choice.isSelected());
                }

                return result;
            }
        } );
    }


    private String localize( String key )
    {
        return Strings.INSTANCE.getString( key );
    }


    /**
     * Uses the id as the plan's name and appends the plan. No duplicate check is made, so
     * findByName returns the earliest of two plans with the same name.
     */
    public Plan addPlan( String id )
    {
        Plan plan = new Plan();
        plan.setName( id );

        add( plan );

        return plan;
    }


    public Attributes2 getDefaults()
    {
        return defaults;
    }


    /**
     * Returns the first plan in list order for which isStarted is true, or null if none is started
     * or the list is empty.
     */
    public Plan findActive()
    {
        for( Plan plan : this )
        {
            if( plan.isStarted() )
                return plan;
        }

        return null;
    }


    /**
     * A blank name returns null without scanning. Otherwise names must match exactly, including
     * case, and plans without a name are skipped.
     */
    public Plan findByName( String name )
    {
        if( TextUtils.isNotBlank( name ) )
        {
            for( Plan plan : this )
            {
                if( plan.hasName() && plan.getName().equals( name ) )
                    return plan;
            }
        }

        return null;
    }


    /**
     * The result shares the same Plan objects in the same order but is a new list, with fresh
     * defaults and enabled set to true, so this list's settings do not carry over. The set is
     * checked against each plan's status, so it should hold Status values.
     */
    public PlanList filterByStatus( EnumSet filter )
    {
        PlanList subSet = new PlanList();

        for( Plan plan : this )
        {
            if( filter.contains( plan.getStatus() ) )
                subSet.add( plan );
        }

        return subSet;
    }


    /**
     * Returns true as soon as any plan has the given status; an empty list gives false.
     */
    public boolean hasStatus( Status status )
    {
        for( Plan resource : this )
        {
            if( resource.getStatus() == status )
                return true;
        }

        return false;
    }


    /**
     * Clearing first also resets the questionnaire's cursor, so a stage change drops the old
     * questions and their conditions and restarts at the first question. START yields the four
     * date questions followed by the four reminder questions; DATES and REMINDERS each yield only
     * their own four.
     */
    public void applyStage( Plan plan, Locale locale, Stage stage )
    {
        plan.getQuestionnaire().clear();
        plan.getQuestionnaire().setStage( stage );

        // START falls through so that it also gets the reminder questions.
        switch( stage )
        {
            case START:
                addDatesQuestions( plan, locale );

            case REMINDERS:
                addReminderQuestions( plan );
                break;

            case DATES:
                addDatesQuestions( plan, locale );
                break;

            default:
                break;
        }
    }
    public boolean isEnabled()
    {
        return enabled;
    }


    public void setEnabled( boolean enabled )
    {
        this.enabled = enabled;
    }
}
