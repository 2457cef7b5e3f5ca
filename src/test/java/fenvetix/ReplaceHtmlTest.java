/*
 * Runs ReplaceHtml on small pages held in temporary files and compares the written text exactly.
 */
package fenvetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReplaceHtmlTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * ReplaceHtml reads only from a file, so the text goes through a fresh UTF-8 file first.
   */
  ReplaceHtml page(String text) throws Exception {
    File f = tmp.newFile();
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return new ReplaceHtml(f.getPath());
  }

  String written(ReplaceHtml page) throws Exception {
    File f = tmp.newFile();
    page.write(f.getPath());
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
  }

  @Test
  public void markerIsMatchedByItsWholeName() throws Exception {
    // PDL_place_altitude stays as it is, because a marker name must be followed directly by -->.
    ReplaceHtml page = page("<!--PDL_place-->old<!--/PDL_place--> <!--PDL_place_altitude-->10<!--/PDL_place_altitude-->"
        + " <!--PDL_place-->old<!--/PDL_place-->");
    page.replace("PDL_place", "A&B <c>");
    assertEquals("<!--PDL_place-->A&amp;B &lt;c&gt;<!--/PDL_place--> <!--PDL_place_altitude-->10<!--/PDL_place_altitude-->"
        + " <!--PDL_place-->A&amp;B &lt;c&gt;<!--/PDL_place-->", written(page));
    // Unescaped, the $1 and the backslash stay literal rather than acting as a group reference and
    // an escape.
    page.replace("PDL_place", "a$1\\b", false);
    page.replaceRef("PDL_place_altitude", "", "none");
    assertEquals("<!--PDL_place-->a$1\\b<!--/PDL_place--> <!--PDL_place_altitude-->none<!--/PDL_place_altitude-->"
        + " <!--PDL_place-->a$1\\b<!--/PDL_place-->", written(page));
  }

  @Test
  public void repeatSectionIsRebuiltAndMarkersCanBeRemoved() throws Exception {
    // The row sits in the opening comment, with its --> written as --&gt;. Opening the section
    // drops the old row.
    ReplaceHtml page = page("top\n<!--PDL_repeat_x <!--PDL_v--&gt;<!--/PDL_v--&gt;;\n-->old;\n<!--/PDL_repeat_x-->end");
    page.repeatReplaceOpen("PDL_repeat_x");
    page.repeatReplace(new String[] {"PDL_v", ""}, new String[] {"a,b", ""}, false);
    page.repeatReplaceRef(new String[] {"PDL_v"}, new String[] {"p.html"}, new String[] {"c"});
    // Removes the opening comment with its row and the closing marker, leaving only the rows.
    page.removeMarkers("PDL");
    assertEquals("top\na,b;\n<a href=\"p.html\">c</a>;\nend", written(page));
  }

  @Test
  public void writeFailureReturnsFalse() throws Exception {
    // A missing folder makes write return false instead of throwing.
    assertFalse(page("x").write(new File(tmp.getRoot(), "no/such/folder/page.html").getPath()));
  }
}
