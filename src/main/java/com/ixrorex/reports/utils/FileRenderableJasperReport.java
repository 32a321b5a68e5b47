package com.ixrorex.reports.utils;

import java.io.File;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.engine.util.JRSaver;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.eclipse.core.runtime.CoreException;

/**
 * A report whose JRXML design is a file in the design directory and whose compiled form is kept
 * as a ".jasper" file in the compiled directory. With base "/r", design "/design", compiled
 * "/compiled" and name "sales", these are "/r/design/sales.xml" and "/r/compiled/sales.jasper".
 */
public abstract class FileRenderableJasperReport extends BaseRenderableJasperReport {

	private String reportDesignDirectory;

	/**
	 * Ends with a separator, so a file name can be appended directly.
	 */
	protected String reportCompiledDirectory;

	public FileRenderableJasperReport(IReportingEnvironment env) {
		reportDesignDirectory = env.getBaseReportDirectory() + env.getReportDesignDirectory();
		reportCompiledDirectory = env.getBaseReportDirectory() + env.getReportCompiledDirectory() + "/";
	}

	public abstract String getBaseReportFileName();

	public String getSourceReportDesignFileName(String baseReportName) {
		return reportDesignDirectory + "/" + baseReportName + ".xml";
	}

	private String getCompiledReportFileName() {
		return reportCompiledDirectory + getBaseReportFileName() + ".jasper";
	}

	public JasperDesign getJasperDesign() throws JRException {
		return JRXmlLoader.load(getSourceReportDesignFileName(getBaseReportFileName()));
	}

	/**
	 * Compiles the design and keeps the result in the compiled directory.
	 */
	protected JasperReport compileReport() throws JRException {
		JasperReport jasperReport = super.compileReport();
		JRSaver.saveObject(jasperReport, getCompiledReportFileName());
		return jasperReport;
	}

	/**
	 * True when there is no compiled file yet, or the design file is newer than it.
	 */
	protected boolean needsCompiled() {
		File compiledReport = new File(getCompiledReportFileName());
		File sourceReport = new File(getSourceReportDesignFileName(getBaseReportFileName()));
		return !compiledReport.exists() || compiledReport.lastModified() < sourceReport.lastModified();
	}

	public JasperReport loadCompiledReport() throws CoreException {
		try {
			return (JasperReport) JRLoader.loadObject(getCompiledReportFileName());
		} catch (JRException e) {
			throw newCoreException("Unable to load compiled report " + getCompiledReportFileName(), e);
		}
	}
}
