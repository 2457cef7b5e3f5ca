/*
 * Runs the program end to end. setUp copies dist into a temporary folder, adds an empty log folder
 * and runs HandheldSync there to write the database files. Each test then starts fenvetix.conduit
 * with its options and checks what it prints and the pages, CSV files and images left in log.
 * Every run is a new JVM, so imports and edited pages carry over only through files.
 */
package fenvetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import io.palm.PDBFile;

/**
 * Starts the program as a user does: in a child JVM, in a folder holding the files of dist/ and
 * the database files the handheld stand-in writes. The child runs with a Latin-1 default charset,
 * so the pages must not depend on the machine's locale; a test may set another.
 */
public class ConduitTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  Path dir;
  /**
   * This is passed to every child JVM as -Dfile.encoding. Changing it affects only later runs, so
   * HandheldSync in setUp always uses this default.
   */
  String encoding = "ISO-8859-1";

  @Before
  public void setUp() throws Exception {
    dir = tmp.getRoot().toPath();
    for (File f : new File("dist").listFiles())
      Files.copy(f.toPath(), dir.resolve(f.getName()));
    Files.createDirectory(dir.resolve("log"));
    run("HandheldSync");
  }

  /**
   * Starts the main class with the java binary and class path of the running JVM, in the test
   * folder. It returns standard output and standard error together and ignores the exit code.
   */
  String run(String main, String... args) throws Exception {
    String[] cmd = new String[5 + args.length];
    cmd[0] = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
    cmd[1] = "-Dfile.encoding=" + encoding;
    cmd[2] = "-cp";
    cmd[3] = System.getProperty("java.class.path");
    cmd[4] = main;
    System.arraycopy(args, 0, cmd, 5, args.length);
    Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
    // The output is read to its end before waitFor, so a child that prints a lot cannot block on a
    // full pipe.
    String out = new String(p.getInputStream().readAllBytes());
    p.waitFor();
    return out;
  }

  String conduit(String... args) throws Exception {
    return run("fenvetix.conduit", args);
  }

  /**
   * Decodes as UTF-8, whatever encoding the child ran with.
   */
  String read(String name) throws IOException {
    return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
  }

  boolean exists(String name) {
    return Files.exists(dir.resolve(name));
  }

  @Test
  public void generatesPagesIndexCsvAndProfile() throws Exception {
    conduit();
    for (String page : new String[] {"RedSea_BlueHole", "RedSea_Canyon", "LakeConstance_OldHarbour",
        "dive00001", "dive00002", "dive00003", "dive00004"})
      assertTrue(page, exists("log/" + page + ".html"));

    String index = read("log/index.html");
    assertTrue(index.contains("<a href=\"LakeConstance_OldHarbour.html\">Old Harbour</a>"));
    assertTrue(index.contains("<a href=\"dive00004.html\">4</a>"));
    // Bottom times of 45 + 38 + 32 + 20 min give 135 min, shown as 2 hours 15 min. The deepest
    // dive, 304 tenths of a metre, shows as 30.4 m.
    assertTrue(index.contains("<!--PDL_number_dives-->4<"));
    assertTrue(index.contains("<!--PDL_cum_time-->2 hours  15 min<"));
    assertTrue(index.contains("<!--PDL_max_depth-->30.4 m<"));

    String dive = read("log/dive00002.html");
    // A dive page links to the dives numbered before and after it.
    assertTrue(dive.contains("<a href=\"dive00001.html\">1</a>"));
    assertTrue(dive.contains("<a href=\"dive00003.html\">3</a>"));
    assertTrue(dive.contains("<a href=\"RedSea_Canyon.html\">Canyon</a>"));
    assertTrue(read("log/RedSea_Canyon.html").contains("<a href=\"RedSea_BlueHole.html\">RedSea_BlueHole</a>"));

    String csv = read("log/logbook.csv");
    // Every PDL marker is taken out of the CSV.
    assertFalse(csv.contains("PDL"));
    // A visibility of 250 tenths shows as 25.0 m, and text fields are quoted.
    assertTrue(csv.contains("1,2 May 2026,9:30,\"Red Sea\",\"Blue Hole\",45 min,30.4 m,25.0 m,31 °C,24 °C,"));
  }

  @Test
  public void drawsProfileOfDiveWithSamples() throws Exception {
    conduit();
    assertTrue(read("log/dive00001.html").contains("<img src=\"dive00001.png\">"));
    // Samples are in tenths of a metre, so 80 becomes 8.0. The surface sample at 0 s does not
    // appear before the 60 s one.
    assertTrue(read("log/dive00001.csv").startsWith("time (sec), depth (m)\n60, 8.0\n300, 25.0\n"));
    assertFalse(read("log/dive00001.csv").contains("65534"));
    BufferedImage png = ImageIO.read(dir.resolve("log/dive00001.png").toFile());
    // 2700 s / 6 + 3 + 150 wide, 30.4 m * 8 + 3 + 30 high
    assertEquals(603, png.getWidth());
    assertEquals(276, png.getHeight());
    // the slow warning after the deepest sample is marked in orange
    assertEquals(0xff, (png.getRGB(100, 243) >> 16) & 0xff);
    assertEquals(0, png.getRGB(100, 243) & 0xff);
    // Dive 2 has no samples, so no image is made for it.
    assertFalse(exists("log/dive00002.png"));

    Files.delete(dir.resolve("log/dive00001.png"));
    conduit("-noprofile");
    assertFalse(exists("log/dive00001.png"));
  }

  @Test
  public void secondRunRefillsPagesInPlace() throws Exception {
    conduit();
    // Text added outside the markers must survive the next run, while the edited marker value is
    // filled again.
    String page = read("log/dive00001.html")
        .replace("<h2>Notes</h2>", "<h2>Notes</h2><p>my own text</p>")
        .replace("30.4 m<!--/PDL_dive_depth", "99 m<!--/PDL_dive_depth");
    Files.write(dir.resolve("log/dive00001.html"), page.getBytes(StandardCharsets.UTF_8));
    conduit();
    page = read("log/dive00001.html");
    assertTrue(page.contains("<p>my own text</p>"));
    assertTrue(page.contains("<!--PDL_dive_depth-->30.4 m<"));
    // Dive 1 has two tanks and three schedule entries, so the rows of the first run were dropped,
    // not kept.
    assertEquals(2, page.split("<!--PDL_tank_number-->", -1).length - 1);
    assertEquals(3, page.split("<!--PDL_schedule_depth-->", -1).length - 1);
  }

  @Test
  public void unitsOptionsChangeEveryValue() throws Exception {
    // 30.4 m is about 99.7 ft, shown as 100 ft. The water temperature of 24 °C is 75.2 °F, shown
    // as 75 °F.
    conduit("-imperial");
    String page = read("log/dive00001.html");
    for (String value : new String[] {"100 ft", "75 °F", "2800 psi", "13 lbs", "9:30 am"})
      assertTrue(value, page.contains(value));
    conduit("-bothunits");
    assertTrue(read("log/dive00001.html").contains("30.4 m / 100 ft"));
    // With -bothunits, a profile line holds the time, the depth in metres and the depth in feet.
    assertTrue(read("log/dive00001.csv").contains("600, 30.4 , 100"));
  }

  @Test
  public void nocsvWritesNoCsvFile() throws Exception {
    conduit("-nocsv");
    assertTrue(exists("log/index.html"));
    assertTrue(exists("log/dive00001.png"));
    assertFalse(exists("log/logbook.csv"));
    assertFalse(exists("log/dive00001.csv"));
  }

  @Test
  public void indexShowsEachUserdefValueInItsColumn() throws Exception {
    conduit();
    // Each equipment user field gets its own column, and its value links to the dive page.
    assertTrue(read("log/index.html").contains(
        "<!--PDL_userdef_1--><a href=\"dive00001.html\">X1</a><!--/PDL_userdef_1--></td><td>"
        + "<!--PDL_userdef_2--><a href=\"dive00001.html\">Y2</a>"));
    assertTrue(read("log/logbook.csv").contains("\"X1\",\"Y2\""));
  }

  @Test
  public void diveWithNoSiteShowsNoNull() throws Exception {
    // Dive 4 has no location or buddy, yet no output file may show null.
    String out = conduit();
    assertTrue(out.contains("DiveNr.: 4"));
    for (String file : new String[] {"log/dive00004.html", "log/index.html", "log/logbook.csv"})
      assertFalse(file, read(file).contains("null"));
  }

  @Test
  public void importsCsvThenGeneratesItsDives() throws Exception {
    // import.csv comes from dist. Importing only fills the database; a separate run writes the
    // pages.
    assertTrue(conduit("-importcsv", "import.csv").contains("2 dives imported"));
    assertFalse(exists("log/index.html"));
    conduit();
    String index = read("log/index.html");
    assertTrue(index.contains("<a href=\"dive00006.html\">Blue Grotto</a>"));
    assertTrue(index.contains("<a href=\"dive00006.html\">Lena</a>"));
    assertTrue(index.contains("<!--PDL_number_dives-->6<"));
    String dive = read("log/dive00005.html");
    for (String value : new String[] {"24.5 m", "41 min", "18.0 m", "27 °C", "Second dive at the canyon, strong light"})
      assertTrue(value, dive.contains(value));
    assertTrue(dive.contains("<a href=\"RedSea_Canyon.html\">Canyon</a>"));
  }

  @Test
  public void importSkipsDuplicatesAndBadRows() throws Exception {
    conduit("-importcsv", "import.csv");
    String out = conduit("-importcsv", "import.csv");
    assertTrue(out.contains("line 2: dive already in the database"));
    assertTrue(out.contains("0 dives imported"));
    // each read and write keeps every entry of the sorted dive list
    PDBFile table = new PDBFile(dir.resolve("AquaPalm-TableDB.PDB").toFile());
    table.read();
    assertEquals(50, table.getRecord(14).length());

    Files.write(dir.resolve("bad.csv"),
        "DIVE,DATE,TIMEIN\n7,2026-13-01,10:00\nx,2026-10-09,10:00\n8,2026-10-09,10:00\n".getBytes());
    out = conduit("-importcsv", "bad.csv");
    assertTrue(out.contains("bad.csv line 2 skipped"));
    assertTrue(out.contains("bad.csv line 3 skipped"));
    assertTrue(out.contains("1 dives imported"));
    conduit();
    assertTrue(exists("log/dive00008.html"));
    assertFalse(exists("log/dive00007.html"));

    // The option is looked for only up to the second-last argument, so no file name is taken.
    assertTrue(conduit("-importcsv").contains("-importcsv needs the name of a CSV file"));
    assertTrue(conduit("-importcsv", "missing.csv").contains("can not read CSV file: missing.csv"));
  }

  @Test
  public void importKeepsMultibyteTextWhole() throws Exception {
    // The child runs with UTF-8, and the umlauts must survive both the import and the page
    // writing.
    encoding = "UTF-8";
    Files.write(dir.resolve("notes.csv"),
        "DIVE,DATE,TIMEIN,NOTES\n9,2026-11-01,10:00,Grüße aus Überlingen\n".getBytes(StandardCharsets.UTF_8));
    conduit("-importcsv", "notes.csv");
    conduit();
    assertTrue(read("log/dive00009.html").contains("Grüße aus Überlingen"));
  }

  @Test
  public void dumpWritesLoadableSettings() throws Exception {
    Files.write(dir.resolve("strings.ini"), "StrWeatherSnow=Schnee\nStrProfileBookmark=Mark\n".getBytes());
    Files.write(dir.resolve("colors.ini"), "ColorWater=aqua\n".getBytes());
    // -dump writes the loaded settings to .dmp files and generates no pages. The colour aqua comes
    // out as hex.
    conduit("-dump");
    assertTrue(read("strings.dmp").contains("StrWeatherSnow=Schnee"));
    assertTrue(read("strings.dmp").contains("StrProfileBookmark=Mark"));
    assertTrue(read("colors.dmp").contains("ColorWater=#00ffff"));
    assertTrue(read("fenvetix.dmp").contains("PlaceTemplate=sample_place.htm"));
    assertTrue(read("fenvetix.dmp").contains("CSVTemplate=sample_csv.csv"));
    assertFalse(exists("log/index.html"));

    // the dumps load again as the settings they came from
    Files.move(dir.resolve("strings.dmp"), dir.resolve("strings.ini"), StandardCopyOption.REPLACE_EXISTING);
    Files.move(dir.resolve("fenvetix.dmp"), dir.resolve("fenvetix.ini"), StandardCopyOption.REPLACE_EXISTING);
    conduit("-dump");
    assertTrue(read("strings.dmp").contains("StrWeatherSnow=Schnee"));
    assertTrue(read("fenvetix.dmp").contains("LogbookPath=log"));
  }

  @Test
  public void helpAndVersionStop() throws Exception {
    assertTrue(conduit("-h").contains("-importcsv (filename)"));
    String out = conduit("-v");
    assertTrue(out.contains("Version 0.98"));
    assertFalse(out.contains("-importcsv"));
    assertFalse(exists("log/index.html"));
  }

  @Test
  public void missingSettingsStopTheRun() throws Exception {
    // A missing template is reported first. With fenvetix.ini gone as well, the run cannot
    // initialize.
    Files.delete(dir.resolve("sample_log.htm"));
    assertTrue(conduit().contains("unable to find some of the files"));
    Files.delete(dir.resolve("fenvetix.ini"));
    assertTrue(conduit().contains("can not initialize"));
    assertFalse(exists("log/index.html"));
  }
}
