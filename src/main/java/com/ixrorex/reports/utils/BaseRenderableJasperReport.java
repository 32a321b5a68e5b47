package com.ixrorex.reports.utils;

import com.ixrorex.utils.exception.ExceptionUtil;
import com.ixrorex.utils.status.Status;
import com.ixrorex.utils.status.StatusUtil;
import com.ixrorex.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

/**
 * Compiles a report design on demand and exports its data source as CSV text. Subclasses decide
 * when a recompile is needed and how a compiled report is loaded.
 */
public abstract class BaseRenderableJasperReport implements IRenderableJasperReport {
    private static Logger logger = Logger.getLogger(BaseRenderableJasperReport.class);

    public abstract JasperDesign getJasperDesign() throws JRException;

    public JasperReport getCompiledReport() throws CoreException {
        return compile();
    }

    /**
     * Adds one status for the exception's message and, when there is a cause, a second one for the
     * cause. The same list is returned.
     */
    protected List<Status> handleCompileException(JRException e, List<Status> errors) {
        errors.add(new Status(IStatus.ERROR, "com.ixrorex.rw.reporting.base",
                99, 
                    "Message: " + e.getMessage(), 
                	e.getCause()));
        if( e.getCause() != null) {
            errors.add(new Status(IStatus.ERROR, "com.ixrorex.rw.reporting.base",
            		99, 
                    	"Cause: " + e.getCause().getMessage(), 
                    	e.getCause()));
	        logger.error(ExceptionUtil.getStackTrace(e.getCause()), e.getCause());
            e.getCause().printStackTrace();
        }
        return errors;
    }

    /**
     * Check to see if the system needs to recompile the jasper report.
     * 
     * If it doesn't then this method will load the compiled report.
     * 
     * If it does then it will recreate the JasperDesign and recompile it.
     * 
     * @throws CoreException
     */
    protected JasperReport compile() throws CoreException {
        JasperReport jasperReport;
        try {
        	// Either compiles afresh from getJasperDesign or takes the result of
        	// loadCompiledReport.
        	if( needsCompiled()) {
            	// Recompile the report ...
            	logger.debug("Recompiling " + getName() + " report ...");
            	long start = System.currentTimeMillis();
            	jasperReport = compileReport();
            	logger.debug("Compile time : " + (System.currentTimeMillis() -start));
            } else {
            	jasperReport = loadCompiledReport();
            }
        } catch (JRException e) {
            // The JRException is wrapped in a CoreException whose status carries the message and
            // cause entries.
            logger.error(ExceptionUtil.getStackTrace(e.getCause()), e);
            List<Status> errors = new ArrayList<Status>();
      		handleCompileException(e, errors);

            IStatus status = StatusUtil.newStatus(errors, "Error Compiling Report", e );
            throw new CoreException(status);
        }
        return jasperReport;
    }

	/**
	 * 
	 * Check if the report should be recompiled or not.
	 * @return true, if it should be recompiled.
	 */
	protected abstract boolean needsCompiled();
	

	protected JasperReport compileReport() throws JRException {
		return JasperCompileManager.compileReport(getJasperDesign());
	}

	/**
	 * Wraps a failure to make or read the report in a CoreException, so that callers get no partial result.
	 */
	protected CoreException newCoreException(String message, Throwable e) {
		return new CoreException(new Status(IStatus.ERROR, "com.ixrorex.rw.reporting.base", 99, message, e));
	}


	public abstract JasperReport loadCompiledReport() throws CoreException;

    public String toCSV() throws CoreException {
        JasperReport jasperReport = getCompiledReport();
        long start = System.currentTimeMillis();
        JRDataSource dataSource = createDataSource();
        logger.debug("Model generation time: " + (System.currentTimeMillis() -start));
        
        start = System.currentTimeMillis();
        int j = 0;
        StringBuffer csvStringBuffer = new StringBuffer();

        // Columns follow the compiled report's field order, and both the heading row and the data
        // rows use it.
        JRField[] fields = jasperReport.getFields();
        for(int i = 0; i < fields.length; i++) {
            String heading = getCSVHeading(fields[i]);
            if(heading != null) {
                csvStringBuffer.append(heading);
	            // A comma follows every field but the last, which ends the line instead. A null
	            // heading is left out entirely.
	            if(i < fields.length - 1) {
	                csvStringBuffer.append(COMMA);
	            } else {
	                csvStringBuffer.append(NEW_LINE);
	            }
            }
        }
        try {
            while(dataSource.next()) {
                for(int i = 0; i < fields.length; i++) {
                    Object fieldValue = dataSource.getFieldValue(fields[i]);
                    String encodedFieldValue = getCSVData(fields[i], fieldValue);
                    // When getCSVData returns null, that cell is left out of the row.
                    if(encodedFieldValue != null) {
	                    csvStringBuffer.append(encodedFieldValue);
	                    if(i < fields.length - 1) {
	                        csvStringBuffer.append(COMMA);
	                    } else {
	                        csvStringBuffer.append(NEW_LINE);
	                    }
	                }
                }
                j++;
            }
        } catch (JRException e) {
            throw newCoreException("Unable to read the data of report " + getName(), e);
        }
        
        logger.debug("Wrote " + (++j) + " lines to CSV file");
        
        logger.debug("CSV create time: " + (System.currentTimeMillis() -start));
        return csvStringBuffer.toString();
    }

    /**
	 * Translate the field name into a column header name.
	 * 
	 * Override this method for custom of your CSV column headings.
	 * 
	 * @param field field to describe.
	 * 
	 * @return the string that should go into the column name.
	 * @throws CoreException 
	 */
	public String getCSVHeading(JRField field) throws CoreException {
		String fieldName = field.getName();
		return encode(StringUtils.naturalize(fieldName));
	}

    /**
	 * Get the data that goes into a cell in the CSV file.
	 * 
	 * Override this method in you instance if you have a
     * special way of interpreting the results to place into
     * the data file.
     * 
	 * @param field field to get data that goes into a cell.
	 * @param fieldValue object containing the value 
	 * obtained from the current JRDataSource record.
	 * 
	 * @return The string instance that should go into the column. Returns null if no data should be added to the CSV.
	 * @throws CoreException
	 */
	public String getCSVData(JRField field, Object fieldValue) throws CoreException {
        // A null value becomes an empty cell rather than the text null.
        if( fieldValue != null) {
        	return encode(fieldValue.toString());
        } else {
            return "";
        }
	}

	/**
     * Quote \ escape the passed in datum as needed to be CSV compatible.
     * <p>
     * 
     * I basically need to double up all the quote marks, and if there are
     * any quote marks, commas or linefeeds then I start and end with quote marks.
     * <p>
     * Or, if the datum starts with whitespace.
     * 
     * @param datum
     *            Some string to (if required) quote.
     * 
     */
    private static String encode(String datum) {
        String res = null;

        // Only a null datum passed in directly becomes the text null.
        if (datum == null) {
            res = "null";
        } else if (datum.length() == 0) {
            res = "";
        } else if (!((datum.indexOf(QUOTE) >= 0) || (datum.indexOf(COMMA) >= 0)
                || (datum.indexOf(NEW_LINE) >= 0) || Character
                .isWhitespace(datum.charAt(0)))) {
            res = datum;
        } else {
            // For example, a,b becomes "a,b" and say "hi" becomes "say ""hi""". A lone carriage
            // return does not trigger quoting.
            StringBuffer o = new StringBuffer();

            o.append(QUOTE);

            char[] cs = datum.toCharArray();

            for (int i = 0; i < cs.length; i++) {
            	// Each quote is doubled, and the surrounding quotes are added outside the loop.
            	if (cs[i] == QUOTE) {
            		o.append(QUOTE);
            	}
                o.append(cs[i]);
            }

            o.append(QUOTE);
            res = o.toString();
        }

        return res;
    }
	private static final char QUOTE = '"';
	private static final char NEW_LINE = '\n';
	private static final char COMMA = ',';

}
