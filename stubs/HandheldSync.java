/*
 * Stand-in for the handheld (a device, not rebuilt here): writes the table and dive database
 * files named in fenvetix.ini of the working folder, as a sync would leave them, through the
 * project's own AquaDB. The logbook it writes is a small made-up one: four dives, two locations
 * with three sites, tanks, a schedule, a profile with markers and a dive with no site.
 */

import io.aqua.AquaDB;
import io.aqua.DiveDBRecord;

import java.io.FileReader;
import java.util.GregorianCalendar;
import java.util.Properties;

public class HandheldSync {

	public static void main(String[] args) throws Exception {
		Properties ini = new Properties();
		FileReader in = new FileReader("fenvetix.ini");
		ini.load(in);
		in.close();

		AquaDB db = new AquaDB(ini.getProperty("TablePDBFile"), ini.getProperty("DivePDBFile"));
		db.create();
		db.setMetricUnits();
		db.userdef[0] = "Computer";
		db.userdef[1] = "Mask";

		int blueHole = db.addLocationPlace("Red Sea", "Blue Hole", 34539000, 28572000, 0, 1100,
				(byte)5, (byte)0, (byte)5, "Reef arch at 55 m", false);
		int canyon = db.addLocationPlace("Red Sea", "Canyon", 34525000, 28548000, 0, 500,
				(byte)1, (byte)0, (byte)4, "Narrow canyon", false);
		int harbour = db.addLocationPlace("Lake Constance", "Old Harbour", 9158000, 47765000, 395, 250,
				(byte)2, (byte)0, (byte)0, "Sunken barge", false);
		short suit = db.addSuit((byte)2, 28, "7mm Neoprene");
		short steel = db.addTank(1200, (byte)0, 2000, (byte)21, (byte)0, "12l steel");
		short alu = db.addTank(1110, (byte)1, 2070, (byte)32, (byte)0, "AL80");
		db.addBuddy("Anna", "Anna Berg", "", "");
		db.addBuddy("Tom", "Tom Reis", "", "");

		// Dive 1: two tanks, a schedule and a profile with a slow warning and a bookmark
		DiveDBRecord dive = new DiveDBRecord(1, date(2026, 5, 2, 9, 30));
		dive.location_ref = (short)blueHole;
		dive.bottom_time = 45*60;
		dive.depth = 304;
		dive.visibility = 250;
		dive.air_temp = 31;
		dive.water_temp = 24;
		dive.current = 2;
		dive.workload = 3;
		dive.rating = 5;
		dive.buddy = "Anna";
		dive.suit_ref = suit;
		dive.weight = 24;
		dive.equip_userdef_1 = "X1";
		dive.equip_userdef_2 = "Y2";
		dive.notes = "Arch & reef wall, <turtle> at 20 m";
		dive.addTank(steel, (byte)21, (byte)0, (short)2000, (short)900);
		dive.addTank(alu, (byte)32, (byte)0, (short)2070, (short)600);
		dive.addSchedule((short)(20*60), (short)300, (byte)1);
		dive.addSchedule((short)(40*60), (short)120, (byte)2);
		dive.addSchedule((short)(45*60), (short)50, (byte)2);
		dive.profile_time = new int[] {0, 60, 300, 600, 0, 1200, 1800, 0, 2400, 2700, 0};
		dive.profile_depth = new int[] {0, 80, 250, 304, DiveDBRecord.MarkerSlowWarning, 180, 90,
				DiveDBRecord.MarkerBookmark1, 50, 0, DiveDBRecord.MarkerEndOfDive};
		db.addDive(dive);

		// Dive 2: one tank, no profile
		dive = new DiveDBRecord(2, date(2026, 5, 2, 14, 5));
		dive.location_ref = (short)canyon;
		dive.bottom_time = 38*60;
		dive.depth = 182;
		dive.visibility = 200;
		dive.air_temp = 32;
		dive.water_temp = 25;
		dive.rating = 4;
		dive.buddy = "Tom";
		dive.suit_ref = suit;
		dive.weight = 24;
		dive.addTank(alu, (byte)32, (byte)0, (short)2070, (short)700);
		db.addDive(dive);

		// Dive 3: the other location
		dive = new DiveDBRecord(3, date(2026, 8, 15, 11, 0));
		dive.location_ref = (short)harbour;
		dive.bottom_time = 32*60;
		dive.depth = 215;
		dive.visibility = 40;
		dive.air_temp = 22;
		dive.water_temp = 8;
		dive.buddy = "Anna";
		dive.addTank(steel, (byte)21, (byte)0, (short)2000, (short)800);
		db.addDive(dive);

		// Dive 4: no site
		dive = new DiveDBRecord(4, date(2026, 9, 1, 10, 15));
		dive.bottom_time = 20*60;
		dive.depth = 60;
		db.addDive(dive);

		db.write();
		System.out.println("written: "+ini.getProperty("TablePDBFile")+", "+ini.getProperty("DivePDBFile"));
	}

	static java.util.Date date(int year, int month, int day, int hour, int minute) {
		return new GregorianCalendar(year, month-1, day, hour, minute).getTime();
	}
}
