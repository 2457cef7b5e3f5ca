package fenvetix;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A template or an earlier written page, filled marker by marker. A marker is a pair of comments,
 * <!--PDL_name-->value<!--/PDL_name-->; filling it replaces the value, and the markers stay in the
 * text, so a written page can be filled again. A repeat section holds its row in its opening
 * comment, with each "-->" of the row written as "--&gt;", followed by the rows made from it:
 * <!--PDL_repeat_x <tr>...</tr>--> rows <!--/PDL_repeat_x-->. Files are read and written as UTF-8.
 */
public class ReplaceHtml {

  private String text;
  /**
   * Name and row of the repeat section opened last.
   */
  private String section, row;

  public ReplaceHtml(String file) throws IOException
  {
    text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
  }

  private static String escape(String s)
  {
    // & goes first; escaped later, the "&" of "&lt;" would become "&amp;lt;".
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  private static String link(String ref, String value)
  {
    // An empty ref gives the escaped text with no anchor around it.
    if (ref.length() == 0) return escape(value);
    return "<a href=\""+escape(ref)+"\">"+escape(value)+"</a>";
  }

  /**
   * Fills every place of the marker in s with value, as it is.
   */
  private static String fill(String s, String marker, String value)
  {
    // The "-->" right after the quoted name keeps PDL_place from matching PDL_place_altitude. The
    // lazy .*? with DOTALL takes a value over several lines and ends at the first closing marker
    // of the same name, so every pair is filled on its own.
    Pattern p = Pattern.compile("(<!--"+Pattern.quote(marker)+"-->).*?(<!--/"+Pattern.quote(marker)+"-->)",
      Pattern.DOTALL);
    // quoteReplacement puts "$1" or "\" in a value into the text literally instead of reading it
    // as a group reference.
    return p.matcher(s).replaceAll("$1"+Matcher.quoteReplacement(value)+"$2");
  }

  public void replace(String marker, String value)
  {
    replace(marker, value, true);
  }

  /**
   * @param html true escapes the value for HTML, false puts it in as it is
   */
  public void replace(String marker, String value, boolean html)
  {
    text = fill(text, marker, html ? escape(value) : value);
  }

  /**
   * Fills the marker with a link to ref showing text; an empty ref gives the text alone.
   */
  public void replaceRef(String marker, String ref, String value)
  {
    text = fill(text, marker, link(ref, value));
  }

  /**
   * Takes the row of the section and drops the rows an earlier run made from it.
   */
  public void repeatReplaceOpen(String name)
  {
    // The row ends at the first "-->", which is why a row must write its own "-->" as "--&gt;".
    Matcher m = Pattern.compile("(<!--"+Pattern.quote(name)+"\\s(.*?)-->).*?(<!--/"+Pattern.quote(name)+"-->)",
      Pattern.DOTALL).matcher(text);
    section = name;
    row = "";
    // With no such section the row stays empty, so the rows added later change nothing.
    if (!m.find()) return;
    row = m.group(2).replace("--&gt;", "-->");
    // The opening comment stays, so the section can be refilled on the next run.
    text = text.substring(0, m.end(1)) + text.substring(m.start(3));
  }

  /**
   * Adds a row to the open section, before its closing marker.
   */
  private void addRow(String r)
  {
    // Rows go in before the closing marker, so they appear in the order they were added.
    int end = text.indexOf("<!--/"+section+"-->");
    if (end >= 0) text = text.substring(0, end) + r + text.substring(end);
  }

  public void repeatReplace(String[] markers, String[] values)
  {
    repeatReplace(markers, values, true);
  }

  public void repeatReplace(String[] markers, String[] values, boolean html)
  {
    // Every row starts again from the unfilled row.
    String r = row;
    for (int i = 0; i < markers.length; i++)
      r = fill(r, markers[i], html ? escape(values[i]) : values[i]);
    addRow(r);
  }

  /**
   * Adds a row whose every value links to its ref.
   */
  public void repeatReplaceRef(String[] markers, String[] refs, String[] values)
  {
    String r = row;
    for (int i = 0; i < markers.length; i++)
      r = fill(r, markers[i], link(refs[i], values[i]));
    addRow(r);
  }

  /**
   * Takes every marker whose name starts with prefix out of the text, and keeps the values.
   */
  public void removeMarkers(String prefix)
  {
    // The escaped row holds no "-->", so a repeat section's opening comment goes out whole, row
    // and all.
    text = text.replaceAll("(?s)<!--/?"+Pattern.quote(prefix)+".*?-->", "");
  }

  /**
   * @return false, after saying why, when the file can't be written
   */
  public boolean write(String file)
  {
    try {
      Files.write(Paths.get(file), text.getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      System.err.println("!-!-! writing "+file+" ("+e+")");
      return false;
    }
    return true;
  }
}
