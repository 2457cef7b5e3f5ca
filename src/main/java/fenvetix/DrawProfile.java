/*
 * Renders a dive profile from parallel time and depth samples into an in-memory indexed-colour
 * image and writes it out as a PNG. drawImage first splits the samples into plot points and event
 * markers, scaling each to pixels. It then paints the background, the ground, the water polygon,
 * time and depth grids with labels, the profile outline and finally one labelled dot per marker,
 * taking every colour and label from ConfigMgr. The image is kept in the pic field, so saveImage
 * writes whatever the last drawImage call produced.
 */
package fenvetix;

import com.keypoint.PngEncoder;

import config.ConfigMgr;

import io.aqua.AquaDB;
import io.aqua.DiveDBRecord;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;

public class DrawProfile
{
    /**
     * Holds the image built by drawImage until saveImage encodes it.
     */
    Image pic = null;
    /**
     * Used here only to format the depth-axis labels.
     */
    AquaDB fenvetix = null;
    /**
     * Pixel scaling: a raw depth becomes depth*8/10 pixels and a raw time becomes time/6 pixels,
     * so a sample at time 600, depth 150 plots at x 100, y 120.
     */
    static int SCALE_DEPTH = 8;
    static int SCALE_TIME = 6;
    public DrawProfile(AquaDB aquaDb) { fenvetix = aquaDb; }
    public void drawImage( int[] tmp_time, int[] tmp_depth)
    {
        Font fnt = new Font("Helvetica", Font.PLAIN, 12);

        // The two arrays are expected to have the same length; a mismatch is only reported, and
        // drawing goes on using the time array's length.
        int count = tmp_time.length;
        if(count != tmp_depth.length)
            System.err.println("!-!-! drawImage (time / depth counts not equal");

        // Every input entry becomes either one point or one marker, so arrays of the input length
        // are always large enough for both.
        int[] time = new int [count];
        int[] depth = new int [count];
        int[] marker_id = new int [count];
        int[] marker_time = new int [count];
        int[] marker_depth = new int [count];

        int width = 0;
        int height = 0;
        int max_depth = 0;
        int max_time = 0;
        int i = 0;
        int pointCount = 0;
        int markerCount = 0;


        for (i=0; i < count; i++)
        {
            // is it a special marker?
            if(tmp_time[i] == 0 && tmp_depth[i] >= 0xff00)
            {
                // it is a point
                if (tmp_depth[i] == DiveDBRecord.MarkerEndOfDive)
                {
                    // End of dive adds a closing point at the previous time but at depth 0, so the
                    // filled and outlined polygon returns to the surface.
                    time[pointCount] = tmp_time[i-1] / SCALE_TIME;
                    depth [pointCount] = 0;
                    pointCount++;
                }
                else
                {
                    // what kind of marker?
                    marker_id[markerCount] = tmp_depth[i];
                    marker_time[markerCount] = tmp_time[i-1] / SCALE_TIME;
                    // Marker depth uses the same scaling as the plotted depths, so the dot sits on
                    // the profile line.
                    marker_depth[markerCount] = (tmp_depth[i-1] * SCALE_DEPTH) / 10;
                    markerCount++;
                }

            }
            else
            {
                time[pointCount] = tmp_time[i] / SCALE_TIME;
                depth[pointCount]  = (tmp_depth[i] * SCALE_DEPTH) / 10;
                // max_time and max_depth stay in raw units for the grid loops, while width and
                // height track the largest scaled coordinates in pixels.
                if(tmp_time[i] > max_time) max_time = tmp_time[i];
                if(tmp_depth[i] > max_depth) max_depth = tmp_depth[i];
                if(time[pointCount]  > width) width = time[pointCount];
                if(depth[pointCount]  > height) height = depth[pointCount];
                pointCount++;
            }

        }

        // From here on, count means plot points only, without markers.
        count = pointCount;
        width += 3;
        height += 3;

        // The depth maximum is reduced to tenths so the depth grid loop can step by 10; a raw
        // maximum of 150 becomes 15, giving grid rows at i 0 and 10.
        max_depth = max_depth / 10;



        // The extra 150 pixels on the right hold the depth labels, and the 30 below hold the time
        // labels.
        pic = new BufferedImage (width + 150, height + 30, BufferedImage.TYPE_BYTE_INDEXED);

        Graphics g = pic.getGraphics();

        g.setColor(ConfigMgr.getBackgroundColor());

        g.fillRect(0,0,width + 150,height + 30);

        g.setFont(fnt);
        FontMetrics fm = g.getFontMetrics();
        int fntoff = fm.getAscent();

        // Painting order matters: the plot area is filled with ground colour first and the water
        // polygon over it, so ground shows only outside the area the profile encloses. Grids,
        // outline and markers come later so they stay on top.
        g.setColor(ConfigMgr.getGroundColor());

        g.fillRect(0,0,width, height);

        g.setColor(ConfigMgr.getWaterColor());

        g.fillPolygon(new Polygon(time, depth, count));

        // A vertical grid line and label is drawn every 300 raw time units, labelled as i/60 with
        // a prime mark; for max_time 600 this gives lines at x 0 and 50, labelled 0' and 5'.
        for(i=0;i<max_time;i=i+300)
        {
            g.setColor(ConfigMgr.getTimeTextColor());
            g.drawString(i/60 + "'",i / SCALE_TIME, height + 5 + fntoff);
            g.setColor(ConfigMgr.getVGridColor());
            g.drawLine(i / SCALE_TIME, 0,i / SCALE_TIME, height + 5);
        }

        // Row i sits at y i*8 and is labelled with the formatted raw depth i*10; for a reduced
        // maximum of 15, rows at i 0 and 10 land at y 0 and 80 and are labelled from depths 0 and
        // 100.
        for(i=0;i<max_depth;i=i+10)
        {
            g.setColor(ConfigMgr.getDepthTextColor());
            g.drawString(fenvetix.depthToString(i * 10), width + 5, i * SCALE_DEPTH + fntoff);
            g.setColor(ConfigMgr.getHGridColor());
            g.drawLine(0, i * SCALE_DEPTH, width + 5, i * SCALE_DEPTH);
        }

        g.setColor(ConfigMgr.getProfileLineColor());

        // The outline reuses the filled polygon's points, so it also closes from the last point
        // back to the first.
        g.drawPolygon(time, depth, count);

        //
        // draw alarm logo on pic
        //
        for(i=0; i<markerCount; i++)
        {
            // is it slow warning?
            if (marker_id[i] == DiveDBRecord.MarkerSlowWarning)
            {
                // Each marker kind draws an 8-pixel dot centred on its position, with its
                // configured label starting at the marker's x, a font ascent plus 5 pixels below
                // it; only the colours and text differ per branch.
                g.setColor(ConfigMgr.getSlowWarnColor());
                g.fillOval(marker_time[i] - 4, marker_depth[i] - 4, 8, 8);
                g.setColor(ConfigMgr.getSlowWarnTextColor());
                g.drawString(ConfigMgr.getSlowWarnString(), marker_time[i], marker_depth[i] + fntoff + 5);
            }
            else if (marker_id[i] == DiveDBRecord.MarkerStartDecoDive)
            {
                g.setColor(ConfigMgr.getDecoWarnColor());
                g.fillOval(marker_time[i] - 4, marker_depth[i] - 4, 8, 8);
                g.setColor(ConfigMgr.getDecoWarnTextColor());
                g.drawString(ConfigMgr.getDecoWarnString(), marker_time[i], marker_depth[i] + fntoff + 5);
            }
            else if (marker_id[i] == DiveDBRecord.MarkerDecoAlarm)
            {
                g.setColor(ConfigMgr.getDecoAlarmColor());
                g.fillOval(marker_time[i] - 4, marker_depth[i] - 4, 8, 8);
                g.setColor(ConfigMgr.getDecoAlarmTextColor());
                g.drawString(ConfigMgr.getDecoAlarmString(), marker_time[i], marker_depth[i] + fntoff + 5);
            }
            else if (marker_id[i] == DiveDBRecord.MarkerDecoStop)
            {
                g.setColor(ConfigMgr.getDecoStopColor());
                g.fillOval(marker_time[i] - 4, marker_depth[i] - 4, 8, 8);
                g.setColor(ConfigMgr.getDecoStopTextColor());
                g.drawString(ConfigMgr.getDecoStopString(), marker_time[i], marker_depth[i] + fntoff + 5);
            }
            else if (marker_id[i] == DiveDBRecord.MarkerEndDecoDive)
            {
                g.setColor(ConfigMgr.getDecoEndColor());
                g.fillOval(marker_time[i] - 4, marker_depth[i] - 4, 8, 8);
                g.setColor(ConfigMgr.getDecoEndTextColor());
                g.drawString(ConfigMgr.getDecoEndString(), marker_time[i], marker_depth[i] + fntoff + 5);
            }
            else if (marker_id[i] == DiveDBRecord.MarkerBreathingWarning)
            {
                g.setColor(ConfigMgr.getBreathWarnColor());
                g.fillOval(marker_time[i] - 4, marker_depth[i] - 4, 8, 8);
                g.setColor(ConfigMgr.getBreathWarnTextColor());
                g.drawString(ConfigMgr.getBreathWarnString(), marker_time[i], marker_depth[i] + fntoff + 5);
            }
            else if (marker_id[i] == DiveDBRecord.MarkerTemperatureWarning)
            {
                g.setColor(ConfigMgr.getTempWarnColor());
                g.fillOval(marker_time[i] - 4, marker_depth[i] - 4, 8, 8);
                g.setColor(ConfigMgr.getTempWarnTextColor());
                g.drawString(ConfigMgr.getTempWarnString(), marker_time[i], marker_depth[i] + fntoff + 5);
            }
            else if (marker_id[i] == DiveDBRecord.MarkerStressWarning)
            {
                g.setColor(ConfigMgr.getStressWarnColor());
                g.fillOval(marker_time[i] - 4, marker_depth[i] - 4, 8, 8);
                g.setColor(ConfigMgr.getStressWarnTextColor());
                g.drawString(ConfigMgr.getStressWarnString(), marker_time[i], marker_depth[i] + fntoff + 5);
            }
            else if (marker_id[i] == DiveDBRecord.MarkerWorkloadWarning)
            {
                g.setColor(ConfigMgr.getWorkloadWarnColor());
                g.fillOval(marker_time[i] - 4, marker_depth[i] - 4, 8, 8);
                g.setColor(ConfigMgr.getWorkloadWarnTextColor());
                g.drawString(ConfigMgr.getWorkloadWarnString(), marker_time[i], marker_depth[i] + fntoff + 5);
            }
            else if (marker_id[i] == DiveDBRecord.MarkerGeneralWarning)
            {
                g.setColor(ConfigMgr.getGeneralWarnColor());
                g.fillOval(marker_time[i] - 4, marker_depth[i] - 4, 8, 8);
                g.setColor(ConfigMgr.getGeneralWarnTextColor());
                g.drawString(ConfigMgr.getGeneralWarnString(), marker_time[i], marker_depth[i] + fntoff + 5);
            }
            else if (marker_id[i] <= DiveDBRecord.MarkerBookmark5 && marker_id[i] >= DiveDBRecord.MarkerBookmark1)
            {
                // Bookmarks are numbered from 1 in the label, so MarkerBookmark1 + 2 is shown as
                // bookmark 3.
                g.setColor(ConfigMgr.getBookmarkColor());
                g.fillOval(marker_time[i] - 4, marker_depth[i] - 4, 8, 8);
                g.setColor(ConfigMgr.getBookmarkTextColor());
                g.drawString(
                        ConfigMgr.getBookmarkString() + ": " + ((marker_id[i] - DiveDBRecord.MarkerBookmark1) + 1),
                        marker_time[i],
                        marker_depth[i] + fntoff + 5);
            }
            else if (marker_id[i] <= DiveDBRecord.MarkerGasSwitch16 && marker_id[i] >= DiveDBRecord.MarkerGasSwitch1)
            {
                // Gas switches are numbered the same way, with the first switch labelled 1.
                g.setColor(ConfigMgr.getGasChangeColor());
                g.fillOval(marker_time[i] - 4, marker_depth[i] - 4, 8, 8);
                g.setColor(ConfigMgr.getGasChangeTextColor());
                g.drawString(
                        ConfigMgr.getGasChangeString() + ": " + ((marker_id[i] - DiveDBRecord.MarkerGasSwitch1) + 1),
                        marker_time[i],
                        marker_depth[i] + fntoff + 5);
            }
            else
            {
                // Any other marker code is shown with its raw numeric value appended.
                g.setColor(ConfigMgr.getDefaultMarkColor());
                g.fillOval(marker_time[i] - 4, marker_depth[i] - 4, 8, 8);
                g.setColor(ConfigMgr.getDefaultMarkTextColor());
                g.drawString(
                        ConfigMgr.getDefaultMarkString() + ": " + marker_id[i],
                        marker_time[i],
                        marker_depth[i] + fntoff + 5);
            }
        }

    }


    public void saveImage(String filename) throws IOException
    {
        PngEncoder png = new PngEncoder (pic);
        // The file is opened before encoding, so if the encoder returns null an empty file is
        // still left behind; try-with-resources closes the stream either way.
        try (FileOutputStream outfile = new FileOutputStream (filename))
        {
            // The level is set before pngEncode so that it applies to this encoding.
            png.setCompressionLevel (8);
            byte[] pngbytes = png.pngEncode();
            if (pngbytes == null)
            {
                System.out.println("Null image");
            }
            else
            {
                outfile.write (pngbytes);
            }
            outfile.flush();
        }
    }

}
