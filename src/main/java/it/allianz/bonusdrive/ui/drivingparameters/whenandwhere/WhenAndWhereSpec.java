/*
 * Groups the title string, date string and colour resource ids for one progress row. Each static
 * factory returns a new spec for one of four time-of-day slots or three road types, and the
 * fragment hands it to a row layout through setDetail.
 */
package it.allianz.bonusdrive.ui.drivingparameters.whenandwhere;

import it.allianz.bonusdrive.R;

public class WhenAndWhereSpec {

    /**
     * These fields are package-private and final, so classes in this package can read them but
     * nothing can change them after construction.
     */
    final int titleRes;
    final int dateRes;
    final int colorRes;

    /**
     * The constructor is private, so specs come only from the factories below.
     */
    private WhenAndWhereSpec(int titleRes, int dateRes, int colorRes) {
        this.titleRes = titleRes;
        this.dateRes = dateRes;
        this.colorRes = colorRes;
    }

    public static WhenAndWhereSpec workdayDay(){
        return new WhenAndWhereSpec(
                R.string.when_and_where_when_workday_day_title,
                R.string.when_and_where_when_workday_day_date,
                R.color.progress_view_workday_day);
    }

    public static WhenAndWhereSpec weekendDay(){
        return new WhenAndWhereSpec(
                R.string.when_and_where_when_weekend_day_title,
                R.string.when_and_where_when_weekend_day_date,
                R.color.progress_view_weekend_day);
    }

    public static WhenAndWhereSpec workdayNight(){
        return new WhenAndWhereSpec(
                R.string.when_and_where_when_workday_night_title,
                R.string.when_and_where_when_workday_night_date,
                R.color.progress_view_workday_night);
    }

    public static WhenAndWhereSpec weekendNight(){
        return new WhenAndWhereSpec(
                R.string.when_and_where_when_weekend_night_title,
                R.string.when_and_where_when_weekend_night_date,
                R.color.progress_view_weekend_night);
    }

    /**
     * The three road-type specs pass 0 for dateRes, which is not a valid Android resource id, so
     * these rows have a title and a colour but no date string resource.
     */
    public static WhenAndWhereSpec highways(){
        return new WhenAndWhereSpec(
                R.string.when_and_where_where_highways_title,
                0,
                R.color.progress_view_highways);
    }

    public static WhenAndWhereSpec roads(){
        return new WhenAndWhereSpec(
                R.string.when_and_where_where_roads_title,
                0,
                R.color.progress_view_roads);
    }

    public static WhenAndWhereSpec urbanRoads(){
        return new WhenAndWhereSpec(
                R.string.when_and_where_where_urban_roads_title,
                0,
                R.color.progress_view_urban_roads);
    }
}
