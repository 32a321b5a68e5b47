package com.ixrorex.rw.reports.label;

import com.ixrorex.reports.utils.ReportException;
import com.ixrorex.rw.reports.dynamic.DynamicReportUtils;
import com.ixrorex.rw.reports.dynamic.FontFamily;
import com.ixrorex.rw.reports.dynamic.IPageDimensions;
import com.ixrorex.rw.reports.dynamic.ReportField;
import com.ixrorex.rw.reports.dynamic.ReportFont;
import com.ixrorex.rw.reports.dynamic.ReportParameter;
import com.ixrorex.rw.reports.dynamic.TextAlignmentEnum;

import java.awt.Color;
import java.io.File;
import java.io.InputStream;
import java.io.Serializable;

import net.sf.jasperreports.engine.JRAlignment;
import net.sf.jasperreports.engine.JRDefaultStyleProvider;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExpression;
import net.sf.jasperreports.engine.JRImage;
import net.sf.jasperreports.engine.JRReportFont;
import net.sf.jasperreports.engine.JRStyle;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignImage;
import net.sf.jasperreports.engine.design.JRDesignLine;
import net.sf.jasperreports.engine.design.JRDesignParameter;
import net.sf.jasperreports.engine.design.JRDesignRectangle;
import net.sf.jasperreports.engine.design.JRDesignReportFont;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;

import org.apache.log4j.Logger;

/**
 *         Utility class used to create and fill in the JasperDesign
 *         object used to specify the look of a report.
 */
public class LabelReportGenerator
{
   IPageDimensions pageDimensions;
   ILabelDimensions labelDimensions;
   ReportField[] reportFields;
   ReportParameter[] reportParameters;
   IRenderedLabelLine[] labelLines;
   ILabelReportDesign labelReportDesign;
   ILabelTitleImage labelTitleImage;

   /**
    * Captured from the design by the constructor; getJasperDesign sizes every font from it.
    */
   int baseFontSize;

   /**
    * Each constant names a face and its offset from the base size, and its size is that offset
    * alone. Label lines are matched against them with equals() in getJasperDesign, which takes
    * the real size from the generator's baseFontSize.
    */
   public static final ReportFont NORMAL = new ReportFont( "Arial_Normal", FontFamily.NORMAL_FONT, 0, true );
   public static final ReportFont BOLD = new ReportFont( "Arial_Bold", FontFamily.BOLD_FONT, 0, true );
   public static final ReportFont ITALIC = new ReportFont( "Arial_Italic", FontFamily.ITALIC_FONT, 0, true );
   public static final ReportFont NORMAL_PLUS2 =
      new ReportFont( "Arial_Normal", FontFamily.NORMAL_FONT, 2, true );
   public static final ReportFont BOLD_PLUS2 =
      new ReportFont( "Arial_Bold", FontFamily.BOLD_FONT, 2, true );
   public static final ReportFont ITALIC_PLUS2 =
      new ReportFont( "Arial_Italic", FontFamily.ITALIC_FONT, 2, true );
   public static final ReportFont NORMAL_PLUS6 =
      new ReportFont( "Arial_Normal", FontFamily.NORMAL_FONT, 6, true );
   public static final ReportFont BOLD_PLUS6 =
      new ReportFont( "Arial_Bold", FontFamily.BOLD_FONT, 6, true );
   public static final ReportFont ITALIC_PLUS6 =
      new ReportFont( "Arial_Italic", FontFamily.ITALIC_FONT, 6, true );
   public static final ReportFont NORMAL_PLUS8 =
      new ReportFont( "Arial_Normal", FontFamily.NORMAL_FONT, 8, true );
   public static final ReportFont BOLD_PLUS8 =
      new ReportFont( "Arial_Bold", FontFamily.BOLD_FONT, 8, true );
   public static final ReportFont ITALIC_PLUS8 =
      new ReportFont( "Arial_Italic", FontFamily.ITALIC_FONT, 8, true );
   public static final ReportFont NORMAL_PLUS16 =
      new ReportFont( "Arial_Normal", FontFamily.NORMAL_FONT, 16, true );
   public static final ReportFont BOLD_PLUS16 =
      new ReportFont( "Arial_Bold", FontFamily.BOLD_FONT, 16, true );
   public static final ReportFont ITALIC_PLUS16 =
      new ReportFont( "Arial_Italic", FontFamily.ITALIC_FONT, 16, true );

   //common default styles for all JRDesignObjects
   private static class DefaultStyleProvider implements JRDefaultStyleProvider, Serializable
   {
      private static final long serialVersionUID = 10200;

      private JRReportFont defaultFont;
      private JRStyle defaultStyle;

      /**
       * Either argument may be null; the title image below passes null for both.
       */
      DefaultStyleProvider(JRReportFont defaultFont, JRStyle defaultStyle)
      {
         this.defaultFont = defaultFont;
         this.defaultStyle = defaultStyle;
      }

      public JRReportFont getDefaultFont()
      {
         return this.defaultFont;
      }

      void setDefaultFont(JRReportFont defaultFont)
      {
         this.defaultFont = defaultFont;
      }

      public JRStyle getDefaultStyle()
      {
         return this.defaultStyle;
      }

      void setDefaultStyle(JRStyle defaultStyle)
      {
         this.defaultStyle = defaultStyle;
      }
   }

   private static Logger logger = Logger.getLogger( LabelReportGenerator.class );

   /**
    * Dimensions, fields, parameters, lines and the title image are captured here once. The name
    * and the label margins are read from labelReportDesign each time getJasperDesign runs, so
    * later changes to those show up in later designs.
    */
   public LabelReportGenerator( ILabelReportDesign labelReportDesign )
   {
      this.labelReportDesign = labelReportDesign;
      pageDimensions = labelReportDesign.getPageDimensions();
      labelDimensions = labelReportDesign.getLabelDimensions();
      reportFields = labelReportDesign.getReportFields();
      reportParameters = labelReportDesign.getReportParameters();
      // The array is cloned so that replacing or reordering entries in the design's array
      // afterwards does not change the lines laid out here. The line objects themselves are still
      // shared. The cast needs the array's runtime type to be IRenderedLabelLine[], which clone
      // keeps; otherwise it throws ClassCastException.
      labelLines = (IRenderedLabelLine[]) labelReportDesign.getDetailElements().clone();
      baseFontSize = labelReportDesign.getBaseFontSize();
      labelTitleImage = labelReportDesign.getLabelTitleImage();
   }

   /**
    * Column width less the label's left and right margins. For example, a 200 point column with 10
    * and 8 point margins leaves 182 points for text and rules.
    */
   private int computeUsableLabelWidth()
   {
      int usableLabelWidth =
         DynamicReportUtils.computeColumnWidth( pageDimensions ) - labelReportDesign.getLabelLeftMargin() -
         labelReportDesign.getLabelRightMargin();
      return usableLabelWidth;
   }

   /**
    * Builds a fresh design on every call; nothing is cached between calls. JRException comes from
    * the JasperReports design calls, for example when a field, parameter or font name is added
    * twice.
    */
   public JasperDesign getJasperDesign() throws JRException
   {
      /*
      The design is made of bands. The addElement() methods add objects such as lines,
      text boxes or images to their band.
      1.	Detail: the main body of the report containing the label information.
      2.	Column Footer: printed at the bottom of each column.
      3.	Page Footer: printed at the bottom of each page.
      4.	Summary: printed at the end of the report.
      Only the detail band gets elements here; the others are left empty.
      */

      JasperDesign jasperDesign = new JasperDesign();
      jasperDesign.setName( labelReportDesign.getName() );

      /*
      Page sizes and margins are given in printer's points, with 0,0 at the top left
      of the page: X increases horizontally and Y increases vertically.
      72 points = 1 inch, so an 8 1/2 x 11 paper would be 612 wide by 792 high.
      */

      jasperDesign.setPageWidth( pageDimensions.getPageWidth() );
      jasperDesign.setPageHeight( pageDimensions.getPageHeight() );

      jasperDesign.setColumnCount( pageDimensions.getColumnCount() );
      jasperDesign.setColumnWidth( DynamicReportUtils.computeColumnWidth( pageDimensions ) );
      jasperDesign.setColumnSpacing( pageDimensions.getHorizontalSpacing() );

      jasperDesign.setLeftMargin( pageDimensions.getLeftMargin() );
      jasperDesign.setRightMargin( pageDimensions.getRightMargin() );
      jasperDesign.setTopMargin( pageDimensions.getTopMargin() );
      jasperDesign.setBottomMargin( 0 );

      // Font names must be distinct within one design. Every size variant below is the base size
      // plus a fixed offset: with baseFontSize 8, the Plus2, Plus6, Plus8 and Plus16 fonts are 10,
      // 14, 16 and 24 points. The PDF names select the standard Helvetica faces, which are not
      // embedded.
      JRDesignReportFont normalFont = new JRDesignReportFont();
      normalFont.setName( "Arial_Normal" );
      normalFont.setDefault( true );
      normalFont.setFontName( "Arial" );
      normalFont.setFontSize( baseFontSize );
      normalFont.setPdfFontName( "Helvetica" );
      normalFont.setPdfEncoding( "Cp1252" );
      normalFont.setPdfEmbedded( false );
      jasperDesign.addFont( normalFont );

      JRDesignReportFont boldFont = new JRDesignReportFont();
      boldFont.setName( "Arial_Bold" );
      boldFont.setDefault( true );
      boldFont.setFontName( "Arial" );
      boldFont.setFontSize( baseFontSize );
      boldFont.setBold( true );
      boldFont.setPdfFontName( "Helvetica-Bold" );
      boldFont.setPdfEncoding( "Cp1252" );
      boldFont.setPdfEmbedded( false );
      jasperDesign.addFont( boldFont );

      JRDesignReportFont italicFont = new JRDesignReportFont();
      italicFont.setName( "Arial_Italic" );
      italicFont.setDefault( true );
      italicFont.setFontName( "Arial" );
      italicFont.setFontSize( baseFontSize );
      italicFont.setItalic( true );
      italicFont.setPdfFontName( "Helvetica-Oblique" );
      italicFont.setPdfEncoding( "Cp1252" );
      italicFont.setPdfEmbedded( false );
      jasperDesign.addFont( italicFont );


      JRDesignReportFont normalFontPlus2 = new JRDesignReportFont();
      normalFontPlus2.setName( "Arial_Normal_Plus2" );
      normalFontPlus2.setDefault( true );
      normalFontPlus2.setFontName( "Arial" );
      normalFontPlus2.setFontSize( baseFontSize + 2 );
      normalFontPlus2.setPdfFontName( "Helvetica" );
      normalFontPlus2.setPdfEncoding( "Cp1252" );
      normalFontPlus2.setPdfEmbedded( false );
      jasperDesign.addFont( normalFontPlus2 );

      JRDesignReportFont boldFontPlus2 = new JRDesignReportFont();
      boldFontPlus2.setName( "Arial_Bold_Plus2" );
      boldFontPlus2.setDefault( true );
      boldFontPlus2.setFontName( "Arial" );
      boldFontPlus2.setFontSize( baseFontSize + 2 );
      boldFontPlus2.setBold( true );
      boldFontPlus2.setPdfFontName( "Helvetica-Bold" );
      boldFontPlus2.setPdfEncoding( "Cp1252" );
      boldFontPlus2.setPdfEmbedded( false );
      jasperDesign.addFont( boldFontPlus2 );

      JRDesignReportFont italicFontPlus2 = new JRDesignReportFont();
      italicFontPlus2.setName( "Arial_Italic_Plus2" );
      italicFontPlus2.setDefault( true );
      italicFontPlus2.setFontName( "Arial" );
      italicFontPlus2.setFontSize( baseFontSize + 2 );
      italicFontPlus2.setItalic( true );
      italicFontPlus2.setPdfFontName( "Helvetica-Oblique" );
      italicFontPlus2.setPdfEncoding( "Cp1252" );
      italicFontPlus2.setPdfEmbedded( false );
      jasperDesign.addFont( italicFontPlus2 );


      JRDesignReportFont normalFontPlus6 = new JRDesignReportFont();
      normalFontPlus6.setName( "Arial_Normal_Plus6" );
      normalFontPlus6.setDefault( true );
      normalFontPlus6.setFontName( "Arial" );
      normalFontPlus6.setFontSize( baseFontSize + 6 );
      normalFontPlus6.setPdfFontName( "Helvetica" );
      normalFontPlus6.setPdfEncoding( "Cp1252" );
      normalFontPlus6.setPdfEmbedded( false );
      jasperDesign.addFont( normalFontPlus6 );

      JRDesignReportFont boldFontPlus6 = new JRDesignReportFont();
      boldFontPlus6.setName( "Arial_Bold_Plus6" );
      boldFontPlus6.setDefault( true );
      boldFontPlus6.setFontName( "Arial" );
      boldFontPlus6.setFontSize( baseFontSize + 6 );
      boldFontPlus6.setBold( true );
      boldFontPlus6.setPdfFontName( "Helvetica-Bold" );
      boldFontPlus6.setPdfEncoding( "Cp1252" );
      boldFontPlus6.setPdfEmbedded( false );
      jasperDesign.addFont( boldFontPlus6 );

      JRDesignReportFont italicFontPlus6 = new JRDesignReportFont();
      italicFontPlus6.setName( "Arial_Italic_Plus6" );
      italicFontPlus6.setDefault( true );
      italicFontPlus6.setFontName( "Arial" );
      italicFontPlus6.setFontSize( baseFontSize + 6 );
      italicFontPlus6.setItalic( true );
      italicFontPlus6.setPdfFontName( "Helvetica-Oblique" );
      italicFontPlus6.setPdfEncoding( "Cp1252" );
      italicFontPlus6.setPdfEmbedded( false );
      jasperDesign.addFont( italicFontPlus6 );


      JRDesignReportFont normalFontPlus8 = new JRDesignReportFont();
      normalFontPlus8.setName( "Arial_Normal_Plus8" );
      normalFontPlus8.setDefault( true );
      normalFontPlus8.setFontName( "Arial" );
      normalFontPlus8.setFontSize( baseFontSize + 8 );
      normalFontPlus8.setPdfFontName( "Helvetica" );
      normalFontPlus8.setPdfEncoding( "Cp1252" );
      normalFontPlus8.setPdfEmbedded( false );
      jasperDesign.addFont( normalFontPlus8 );

      JRDesignReportFont boldFontPlus8 = new JRDesignReportFont();
      boldFontPlus8.setName( "Arial_Bold_Plus8" );
      boldFontPlus8.setDefault( true );
      boldFontPlus8.setFontName( "Arial" );
      boldFontPlus8.setFontSize( baseFontSize + 8 );
      boldFontPlus8.setBold( true );
      boldFontPlus8.setPdfFontName( "Helvetica-Bold" );
      boldFontPlus8.setPdfEncoding( "Cp1252" );
      boldFontPlus8.setPdfEmbedded( false );
      jasperDesign.addFont( boldFontPlus8 );

      JRDesignReportFont italicFontPlus8 = new JRDesignReportFont();
      italicFontPlus8.setName( "Arial_Italic_Plus8" );
      italicFontPlus8.setDefault( true );
      italicFontPlus8.setFontName( "Arial" );
      italicFontPlus8.setFontSize( baseFontSize + 8 );
      italicFontPlus8.setItalic( true );
      italicFontPlus8.setPdfFontName( "Helvetica-Oblique" );
      italicFontPlus8.setPdfEncoding( "Cp1252" );
      italicFontPlus8.setPdfEmbedded( false );
      jasperDesign.addFont( italicFontPlus8 );


      JRDesignReportFont normalFontPlus16 = new JRDesignReportFont();
      normalFontPlus16.setName( "Arial_Normal_Plus16" );
      normalFontPlus16.setDefault( true );
      normalFontPlus16.setFontName( "Arial" );
      normalFontPlus16.setFontSize( baseFontSize + 16 );
      normalFontPlus16.setPdfFontName( "Helvetica" );
      normalFontPlus16.setPdfEncoding( "Cp1252" );
      normalFontPlus16.setPdfEmbedded( false );
      jasperDesign.addFont( normalFontPlus16 );

      JRDesignReportFont boldFontPlus16 = new JRDesignReportFont();
      boldFontPlus16.setName( "Arial_Bold_Plus16" );
      boldFontPlus16.setDefault( true );
      boldFontPlus16.setFontName( "Arial" );
      boldFontPlus16.setFontSize( baseFontSize + 16 );
      boldFontPlus16.setBold( true );
      boldFontPlus16.setPdfFontName( "Helvetica-Bold" );
      boldFontPlus16.setPdfEncoding( "Cp1252" );
      boldFontPlus16.setPdfEmbedded( false );
      jasperDesign.addFont( boldFontPlus16 );

      JRDesignReportFont italicFontPlus16 = new JRDesignReportFont();
      italicFontPlus16.setName( "Arial_Italic_Plus16" );
      italicFontPlus16.setDefault( true );
      italicFontPlus16.setFontName( "Arial" );
      italicFontPlus16.setFontSize( baseFontSize + 16 );
      italicFontPlus16.setItalic( true );
      italicFontPlus16.setPdfFontName( "Helvetica-Oblique" );
      italicFontPlus16.setPdfEncoding( "Cp1252" );
      italicFontPlus16.setPdfEmbedded( false );
      jasperDesign.addFont( italicFontPlus16 );


      // Create the JRDesignFields for the JasperDesign object
      for ( int i = 0; i < reportFields.length; i++ )
      {
         // Field names come straight from reportFields, and a repeated name makes addField throw
         // JRException. The text and print-when expressions of the label lines can only refer to
         // fields declared here.
         JRDesignField field = new JRDesignField();
         field.setName( reportFields[i].getName() );
         field.setValueClass( reportFields[i].getValueClass() );
         jasperDesign.addField( field );
      }

      // Create the JRDesignParameter objects for the JasperDesign object
      for ( int i = 0; i < reportParameters.length; i++ )
      {
         // The same holds for parameters. The title image expression refers to $P{LogoImage}, so
         // when a title image is set, a parameter of that name has to be among reportParameters or
         // compilation fails.
         JRDesignParameter parameter = new JRDesignParameter();
         parameter.setName( reportParameters[i].getName() );
         parameter.setValueClass( reportParameters[i].getValueClass() );
         jasperDesign.addParameter( parameter );
      }

      //----------------------------------------------------------------
      // Now populate the JasperDesign object with the different bands
      //-------------------------------------------------------------------

      //****************************************************
      // Append the Detail band (all the label info within the label) //
      //******************************************************
      JRDesignBand band = new JRDesignBand();

      // the -2 is included since roughly the first point of a band seems to be reserved for some
      // band separator.  If you take this out when you print the report the positioning of the
      // various elements is okay but if you preview it, then the last few pixels of text are truncated
      //todo: find and get rid of this fudge factor.
      int bandHeight = labelDimensions.getLabelHeight() + labelDimensions.getVerticalSpacing() - 2;
      // For example, a label height of 144 with vertical spacing 9 gives a band of 151 points. The
      // detail band is printed once per record, so each record becomes one label of this height in
      // its column.
      band.setHeight( bandHeight );
      logger.debug( "Label Height = " + labelDimensions.getLabelHeight() );
      logger.debug( "Vertical Space = " + labelDimensions.getVerticalSpacing() );
      logger.debug( "Band Height = " + bandHeight );

      // verticalPosition is the running Y offset inside the band; each element is placed at it,
      // and it only grows.
      int verticalPosition = labelReportDesign.getLabelTopMargin();
      // Add a line or image to the top of the band?
      int imageHeight = 0;
      if ( labelTitleImage != null )
      {
         // Unless the "UsingCache" flag is set, strange things can happen with the placement of images.
         JRDesignImage titleImage = new JRDesignImage( new DefaultStyleProvider( null, null ) );
         titleImage.setEvaluationTime( JRExpression.EVALUATION_TIME_REPORT );
         titleImage.setX( labelTitleImage.getX() );
         // The image's own Y is an offset below the label top margin. With top margin 5, image Y
         // 3, height 40 and space after 4, the image sits at 8, the separator rule at 52 and the
         // first text line at 54.
         titleImage.setY( labelTitleImage.getY() + verticalPosition );
         verticalPosition += labelTitleImage.getY();
         titleImage.setScaleImage( JRImage.SCALE_IMAGE_RETAIN_SHAPE );
         titleImage.setUsingCache( true );
         imageHeight = labelTitleImage.getHeight();
         titleImage.setHeight( imageHeight );
         titleImage.setWidth( labelTitleImage.getWidth() );
         // centered
         titleImage.setHorizontalAlignment( JRAlignment.HORIZONTAL_ALIGN_CENTER );
         JRDesignExpression expression = new JRDesignExpression();
         String expressionString = "$P{LogoImage}";
         expression.setText( expressionString );
         // The LogoImage parameter is evaluated as an InputStream.
         expression.setValueClass( java.io.InputStream.class );
         titleImage.setExpression( expression );
         // the addElement method is used to put elements in their corresponding band
         band.addElement( titleImage );
         verticalPosition = verticalPosition + imageHeight +
                            labelTitleImage.getVerticalSpaceAfterImage();

         // Now add a line between the image and the detail part of the label
         JRDesignLine line = new JRDesignLine();
         line.setX( labelReportDesign.getLabelLeftMargin() );
         line.setY( verticalPosition );
         line.setWidth( computeUsableLabelWidth() );
         line.setHeight( 0 );
         band.addElement( line );
         // Two points of clearance below the separator rule before the first text line.
         verticalPosition += 2;
      }

      for ( int i = 0; i < labelLines.length; i++ )
      {
         JRDesignTextField textField = new JRDesignTextField();
         textField.setX( labelReportDesign.getLabelLeftMargin() );
         textField.setY( verticalPosition );
         textField.setStretchType( labelLines[i].getStretchType() );

         JRDesignReportFont font = null;
         // Each constant maps to exactly one font. A font equal to none of them falls back to the
         // base-size normal font, so font is never null after this chain.
         if ( labelLines[i].getFont().equals( NORMAL ) )
         {
            font = normalFont;
         }
         else if ( labelLines[i].getFont().equals( BOLD ) )
         {
            font = boldFont;
         }
         else if ( labelLines[i].getFont().equals( ITALIC ) )
         {
            font = italicFont;
         }
         else if ( labelLines[i].getFont().equals( NORMAL_PLUS2 ) )
         {
            font = normalFontPlus2;
         }
         else if ( labelLines[i].getFont().equals( BOLD_PLUS2 ) )
         {
            font = boldFontPlus2;
         }
         else if ( labelLines[i].getFont().equals( ITALIC_PLUS2 ) )
         {
            font = italicFontPlus2;
         }
         else if ( labelLines[i].getFont().equals( NORMAL_PLUS6 ) )
         {
            font = normalFontPlus6;
         }
         else if ( labelLines[i].getFont().equals( BOLD_PLUS6 ) )
         {
            font = boldFontPlus6;
         }
         else if ( labelLines[i].getFont().equals( ITALIC_PLUS6 ) )
         {
            font = italicFontPlus6;
         }
         else if ( labelLines[i].getFont().equals( NORMAL_PLUS8 ) )
         {
            font = normalFontPlus8;
         }
         else if ( labelLines[i].getFont().equals( BOLD_PLUS8 ) )
         {
            font = boldFontPlus8;
         }
         else if ( labelLines[i].getFont().equals( ITALIC_PLUS8 ) )
         {
            font = italicFontPlus8;
         }
         else if ( labelLines[i].getFont().equals( NORMAL_PLUS16 ) )
         {
            font = normalFontPlus16;
         }
         else if ( labelLines[i].getFont().equals( BOLD_PLUS16 ) )
         {
            font = boldFontPlus16;
         }
         else if ( labelLines[i].getFont().equals( ITALIC_PLUS16 ) )
         {
            font = italicFontPlus16;
         }
         else
         {
            font = normalFont;
         }

         int fontSize = font.getFontSize();
         int labelHorizontalMarginSpace =
            labelReportDesign.getLabelLeftMargin() + labelReportDesign.getLabelRightMargin();
         // This is the same value computeUsableLabelWidth() returns.
         int usableLabelWidth = DynamicReportUtils.computeColumnWidth( pageDimensions ) - labelHorizontalMarginSpace;
         textField.setWidth( usableLabelWidth );
         int lineHeight;
         // should this line take up all the remaining space in the label ?
         if ( labelLines[i].useRemainingVerticalSpace() )
         {
            // verticalPosition already includes the top margin, so only the bottom margin is
            // subtracted from the label height
            int topMargin = labelReportDesign.getLabelTopMargin();
            int bottomMargin = labelReportDesign.getLabelBottomMargin();
            int labelHeight = labelDimensions.getLabelHeight();
            // the line ends at the label's bottom margin, inside the detail band
            lineHeight = labelHeight - bottomMargin - verticalPosition;
         }
         else
         {
            // 4 is added to the font size to take into consideration the descenders like the "y" or "g"
            lineHeight = fontSize + 4;
         }

         logger.debug( "Line Height: " + lineHeight );
         textField.setHeight( lineHeight );
         textField.setStretchWithOverflow( labelLines[i].isStretchWithOverflow() );

         byte horizontalAlignment;
         // Any alignment other than RIGHT or CENTER, including null, is treated as left.
         TextAlignmentEnum textAlignment = labelLines[i].getTextAlignment();
         if ( textAlignment == TextAlignmentEnum.RIGHT )
         {
            horizontalAlignment = JRAlignment.HORIZONTAL_ALIGN_RIGHT;
         }
         else if ( textAlignment == TextAlignmentEnum.CENTER )
         {
            horizontalAlignment = JRAlignment.HORIZONTAL_ALIGN_CENTER;
         }
         else
         {
            horizontalAlignment = JRAlignment.HORIZONTAL_ALIGN_LEFT;
         }
         textField.setHorizontalAlignment( horizontalAlignment );

         textField.setReportFont( font );

         JRDesignExpression expression = new JRDesignExpression();
         expression.setValueClass( java.lang.String.class );
         expression.setText( labelLines[i].getTextExpression() );
         textField.setExpression( expression );

         JRDesignExpression printWhenExpression = new JRDesignExpression();
         printWhenExpression.setValueClass( Boolean.class );
         // The text is used as given; the field prints only when this expression evaluates to
         // true.
         printWhenExpression.setText( labelLines[i].getPrintWhenExpression() );
         textField.setPrintWhenExpression( printWhenExpression );

         if ( labelLines[i].reverseTextColor() )
         {
            // The rectangle is added to the band before the text field, and later elements are
            // drawn over earlier ones, so the white text lands on top of the black box.
            JRDesignRectangle rectangle = new JRDesignRectangle();
            Color black = new Color( 0, 0, 0 );
            rectangle.setBackcolor( black );
            // Six points taller than a plain line, so 12 becomes 18. This enlarged height also
            // advances verticalPosition, so the following lines move down with it.
            lineHeight = lineHeight + 6;
            rectangle.setHeight( lineHeight );
            rectangle.setWidth( usableLabelWidth );
            rectangle.setX( labelReportDesign.getLabelLeftMargin() );
            rectangle.setY( verticalPosition );

            Color white = new Color( 255, 255, 255 );
            textField.setForecolor( white );
            // make the text field the same size as the rectangle
            textField.setHeight( lineHeight );
            // and move it down slightly so that the text is centered vertically.
            textField.setY( verticalPosition + 3 );

            band.addElement( rectangle );
         }
         band.addElement( textField );

         if ( labelLines[i].includeLine() )
         {
            // The rule sits at the line's top Y, above its text rather than beneath it.
            JRDesignLine line = new JRDesignLine();
            line.setWidth( usableLabelWidth );
            line.setHeight( 0 );
            line.setX( labelReportDesign.getLabelLeftMargin() );
            line.setY( verticalPosition );
            band.addElement( line );
         }

         // Lines stack with no gap; the next line starts where this one's height, possibly
         // enlarged, ends.
         verticalPosition = verticalPosition + lineHeight;
      }

      // After all elements are added to the detail band,
      // the band is added to the jasperDesign object
      jasperDesign.setDetail( band );

      // For all other bands, such as Column Footer, Page Footer, or Summary, you create an empty band object
      // which is added to jasperDesign
      band = new JRDesignBand();
      // The column footer, page footer and summary bands get no elements, so nothing is printed in
      // them.
      jasperDesign.setColumnFooter( band );

      band = new JRDesignBand();
      jasperDesign.setPageFooter( band );

      band = new JRDesignBand();
      jasperDesign.setSummary( band );

      return jasperDesign;
   }

   public JasperReport getJasperReport() throws ReportException
   {
      try
      {
         // Compiles a freshly built design on every call.
         JasperReport jasperReport = JasperCompileManager.compileReport( getJasperDesign() );
         // A relative path resolves against the process working directory, and every call
         // overwrites the same file.
         String destFileName = "labelDesign.xml";
         try
         {
            JasperCompileManager.writeReportToXmlFile( jasperReport, destFileName );
         }
         catch ( JRException jre )
         {
            // The file is only a copy for reading; the compiled report is still returned.
            logger.error( "Unable to write label report to '" + destFileName + "'", jre );
         }
         File destFile = new File( destFileName );
         String path = destFile.getAbsolutePath();
         logger.debug( "Writing label report to '" + path + "'" );

         return jasperReport;
      }
      catch ( JRException jre )
      {
         // A design that cannot be built or compiled gives no report.
         throw new ReportException( jre );
      }
   }

}
