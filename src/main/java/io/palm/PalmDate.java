package io.palm;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 *  A Palm Timestamp is a 32-bit unsigned long representing the seconds
 *  since 1 January 1904.
 */
public abstract class PalmDate {

    /**
     * Added when going from Java time to Palm time and subtracted the other way, shifting between
     * the two epochs.
     */
    public static long PALMTIMEOFFSET=2082844800L;

    /**
     *  Given a Java date, this method will return a palmtime
     *
     *@param  d  the date
     *@return    the palmtime
     */
    public static int toPalm(Date d) {
        long l=d.getTime();
        Calendar calendar = new GregorianCalendar();
        if (l==0) {
            // Palm is represented as integer,
            // so 0 represents 'no date'.
            // Otherwise, thedate would become 1970.
            return 0;
        }
        calendar.setTime(d);
        // zoneoffset includes dst
        // dstoffset is the difference because of dst
        l+=calendar.get(Calendar.ZONE_OFFSET);
        l+=calendar.get(Calendar.DST_OFFSET);
		// The zone and DST offsets make Palm time local wall-clock time. The cast keeps 32 bits,
		// which toDate() reads back as unsigned.
		return (int)(l/1000+PALMTIMEOFFSET);
    }


    /**
     *  Given a palmtime, this method will return a java Date
     *
     *@param  palmdate  the palmtime
     *@return           the date
     */
    public static Date toDate(int palmdate) {
        long l=((long)palmdate&0xFFFFFFFFL)-PALMTIMEOFFSET;
        l*=1000;
        Calendar calendar = new GregorianCalendar();
        // 0 maps to Date(0), which toPalm() maps back to 0, so "no date" survives a round trip.
        if (palmdate==0) {
            // Palm is represented as integer,
            // so 0 represents 'no date'.
            // Otherwise, the date would become 1970.
            return new Date(0L);
        }
        calendar.setTime(new Date(l));
        // zoneoffset includes dst
        // dstoffset is the difference because of dst
        l-=calendar.get(Calendar.ZONE_OFFSET);
        l-=calendar.get(Calendar.DST_OFFSET);
        return new Date(l);
    }

}
