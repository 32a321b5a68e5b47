package com.ixrorex.rw.reports.dynamic;

import com.lowagie.text.pdf.BaseFont;

import org.apache.log4j.Logger;

public class DynamicReportUtils {
    private static Logger logger = Logger.getLogger(DynamicReportUtils.class);

    public static int inches2points(double inches) {
        // 72 points per inch, truncated toward zero. For example, 8.5 inches gives 612 points.
        Double doublePoints = new Double(inches * 72);
        int points = doublePoints.intValue();
        return points;
    }
 
    /**
     * getColumnCount must be at least 1, or the division throws. For example, a page width of 612
     * with margins of 36 and 36 and one column gives 540. Two columns with spacing 10 give
     * (612-72-20)/2 = 260.
     */
    public static int computeColumnWidth(IPageDimensions pageDimensions)
    {
        int totalHorizontalUnusedSpace = pageDimensions.getLeftMargin()+pageDimensions.getRightMargin();
        if(pageDimensions.getColumnCount()>1)
            totalHorizontalUnusedSpace += (pageDimensions.getColumnCount())*pageDimensions.getHorizontalSpacing();
        int columnWidth = (pageDimensions.getPageWidth()-totalHorizontalUnusedSpace)/pageDimensions.getColumnCount();
        return columnWidth;
    }

    public static int getTextHeight(BaseFont baseFont, float fontSize){
        // font bounding box lower-left and upper-right Y
        float boxLLY = baseFont.getFontDescriptor(BaseFont.BBOXLLY,fontSize);
        float boxURY = baseFont.getFontDescriptor(BaseFont.BBOXURY,fontSize);
        logger.debug("Box Y: "+(boxURY-boxLLY));
        float rawHeight = (boxURY - boxLLY);
        // Adding 0.99 and then truncating rounds up any fraction above 0.01. For example, 11.2
        // becomes 12, while 11.0 stays 11.
        float roundedUpHeight = rawHeight + 0.99F;
        int height = new Float(roundedUpHeight).intValue();
        logger.debug("Rounded up height: "+roundedUpHeight);
        return height;
    }




    /**
     *
     * @param baseFont The font
     * @param fontSize The font size
     * @param rows The array of strings to measure in width, in points
     * @return the maximum width of the array of strings, truncated to an int.
     */
    public static int getMaxTextWidth(BaseFont baseFont, float fontSize, String[] rows){
        // Starting at 1 means an empty array still returns 1. Each width is truncated, so 40.7
        // counts as 40.
        int maxWidth = 1;
        for(int i=0; i<rows.length; i++) {
            float points = baseFont.getWidthPoint(rows[i], fontSize);
            maxWidth = new Float(maxWidth < points?points: maxWidth).intValue();
        }
        return maxWidth;
    }

}
