package com.ixrorex.reports.utils;

import com.ixrorex.utils.exception.ExceptionUtil;
import com.ixrorex.utils.status.Status;
import com.ixrorex.utils.status.StatusUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.apache.log4j.Logger;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.resource.loader.FileResourceLoader;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

/**
 * Velocity-based report whose compiled form is kept in memory, keyed by the report id.  This is
 * useful when there are multiple reports that can be instances of the same Velocity file.  The
 * report design is loaded from a byte-array stream rendered for each instance of the report data.
 */
public abstract class TransientVelocityRenderableJasperReport extends FileRenderableJasperReport
{

	private VelocityEngine engine = new VelocityEngine();
	private VelocityContext context;
	
	private String baseDir;
	private String reportDesignDirectory;
	/**
	 * Shared by every instance and subclass, with one entry per report id. Each successful compile
	 * replaces the entry, so reports that return the same id read and overwrite the same slot.
	 */
	private static Map<String, CompiledReport> compiledReportCache = new HashMap<String, CompiledReport>();

	private static Logger logger = Logger.getLogger(TransientVelocityRenderableJasperReport.class);

	/**
	 * This class serves as a wrapper to contain the time in which a report is compiled.  It is
	 * assumed to be within threadsafe code.
	 */
	public class CompiledReport
	{

		JasperReport	compiledReport;
		Date			lastCompileTime;

		/**
		 * The timestamp is taken when the wrapper is built, which is after compilation has
		 * returned. needsCompiled compares template and context modification times against it.
		 */
		public CompiledReport(JasperReport compiledReport)
		{
			this.compiledReport = compiledReport;
			this.lastCompileTime = new Date();
		}

		public JasperReport getCompiledReport()
		{
			return compiledReport;
		}

		public Date getLastCompileTime()
		{
			return lastCompileTime;
		}
	}

	public TransientVelocityRenderableJasperReport(IReportingEnvironment env)
	{
		super(env);
		baseDir = env.getBaseReportDirectory();
		reportDesignDirectory = env.getReportDesignDirectory();
	}
	
	/**
	 * Overridden by the extender as ID for the report.
	 * @return
	 */
	public abstract String getReportId();

	@Override
	public JasperDesign getJasperDesign() throws JRException
	{
		// Configure the engine
		logger.debug("Regenerating Velocity-based report design file '" + getBaseReportFileName() + "'...");

		try
		{
			configure(engine);
		}
		catch (Exception e1)
		{
			logger.error("Unable to configure Velocity engine", e1);
			throw new JRException("Unable to configure Velocity engine", e1);
		}

		// Create the context
		context = createContext();
		Template template = null;
		// Only this byte buffer is parsed into the design. The string and file copies below are
		// extra outputs of the same render.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		OutputStreamWriter writer = new OutputStreamWriter(baos);
		StringWriter stringWriter = new StringWriter();
		FileWriter fileWriter;
		try
		{
			// The path sits beside the templates: base "/r", design directory "/design" and name
			// "sales" give "/r/design/sales.xml". The file is created or truncated here, before
			// the template is looked up.
			fileWriter = new FileWriter(baseDir + reportDesignDirectory + "/" + getBaseReportFileName() + ".xml");

		}
		catch (IOException e2)
		{
			logger.error(ExceptionUtil.getStackTrace(e2));
			throw new JRException("Unable to write report design " + getBaseReportFileName() + ".xml", e2);
		}
		try (fileWriter)
		{
			// The name is resolved against the loader path set in configure, so only the file name
			// plus ".vm" is given. The template is merged once per sink because each merge writes
			// to a single writer.
			template = engine.getTemplate(getBaseReportFileName() + ".vm");
			template.merge(context, writer);
			// OutputStreamWriter buffers encoded characters. Without this flush, the byte array
			// read below can be empty or cut short.
			writer.flush();
			template.merge(context, stringWriter);
			stringWriter.flush();
			template.merge(context, fileWriter);
			fileWriter.flush();

		}
		catch (ResourceNotFoundException rnfe)
		{
			logger.error(ExceptionUtil.getStackTrace(rnfe), rnfe);
			throw new JRException("Unable to merge Velocity template " + getBaseReportFileName() + ".vm", rnfe);

		}
		catch (ParseErrorException pee)
		{
			logger.error(ExceptionUtil.getStackTrace(pee), pee);
			throw new JRException("Unable to merge Velocity template " + getBaseReportFileName() + ".vm", pee);
		}
		catch (Exception e)
		{
			logger.error(ExceptionUtil.getStackTrace(e), e);
			throw new JRException("Unable to merge Velocity template " + getBaseReportFileName() + ".vm", e);
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		return JRXmlLoader.load(bais);

	}

	/**
	 * Compiles the report from its rendered design and caches the result under the report id.
	 */
	@Override
	protected synchronized JasperReport compileReport() throws JRException
	{
		// The cache entry is stored only when compilation returns. A JRException leaves any
		// earlier entry for this id in place.
		JasperReport compiledReport = JasperCompileManager.compileReport(getJasperDesign());
		compiledReportCache.put(getReportId(),new CompiledReport(compiledReport));
		return compiledReport;
	}
	
	@Override
	public JasperReport loadCompiledReport() throws CoreException
	{
		CompiledReport timestampedCompiledReport = compiledReportCache.get(getReportId());
		JasperReport compiledReport;
		// Assumes compileReport has already stored an entry for this id. The check covers only the
		// report held inside that entry.
		if (timestampedCompiledReport.getCompiledReport() != null)
		{
			compiledReport = timestampedCompiledReport.getCompiledReport();
		}
		else
		{
			compiledReport = null;
		}
		return compiledReport;
	}
	
	/**
	 * Computes the compiled form of the report only.  Compilation occurs only if the associated
	 * Velocity template is newer than the last compiled date.  
	 * @return
	 * @throws CoreException
	 */
	public synchronized JasperReport getCompiledReportOrig() throws CoreException
	{
		// Configure the engine
		JasperReport compiledReport;
		CompiledReport timestampedCompiledReport;
		if (needsCompiled())
		{
			logger.debug("Regenerating Velocity-based report design file '" + getBaseReportFileName() + "'...");

			// If the .vm file is newer than the last compile, recreate the xml file.
			try
			{
				configure(engine);
			}
			catch (Exception e1)
			{
				logger.error("Unable to configure Velocity engine", e1);
				throw newCoreException("Unable to configure Velocity engine", e1);
			}

			// Create the context
			context = createContext();
			Template template = null;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			OutputStreamWriter writer = new OutputStreamWriter(baos);
			StringWriter stringWriter = new StringWriter();
			FileWriter fileWriter;
			try
			{
				fileWriter = new FileWriter(baseDir + reportDesignDirectory + "/" + getBaseReportFileName() + ".xml");

			}
			catch (IOException e2)
			{
				e2.printStackTrace();
				throw newCoreException("Unable to write report design " + getBaseReportFileName() + ".xml", e2);
			}
			try (fileWriter)
			{
				template = engine.getTemplate(getBaseReportFileName() + ".vm");
				template.merge(context, writer);
				writer.flush();
				template.merge(context, stringWriter);
				stringWriter.flush();
				template.merge(context, fileWriter);
				fileWriter.flush();

			}
			catch (ResourceNotFoundException rnfe)
			{
				logger.error(ExceptionUtil.getStackTrace(rnfe), rnfe);
				throw newCoreException("Unable to merge Velocity template " + getBaseReportFileName() + ".vm", rnfe);

			}
			catch (ParseErrorException pee)
			{
				logger.error(ExceptionUtil.getStackTrace(pee), pee);
				throw newCoreException("Unable to merge Velocity template " + getBaseReportFileName() + ".vm", pee);
			}
			catch (Exception e)
			{
				logger.error(ExceptionUtil.getStackTrace(e), e);
				throw newCoreException("Unable to merge Velocity template " + getBaseReportFileName() + ".vm", e);
			}
			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			// Compilation runs with the class loader that loaded JasperReports as the context
			// loader, so classes the compiler resolves through the context loader come from there.
			// The finally block restores the caller's loader even when compilation fails.
			Thread cur = Thread.currentThread();
			ClassLoader save = cur.getContextClassLoader();

			try
			{
				cur.setContextClassLoader(JasperCompileManager.class.getClassLoader());
				long start = System.currentTimeMillis();
				compiledReport = JasperCompileManager.compileReport(bais);
				// Because the time is taken after compilation, a template saved while compiling
				// counts as older and is not picked up.
				compiledReportCache.put(getReportId(),new CompiledReport(compiledReport));
				logger.debug("Compile time : " + (System.currentTimeMillis() - start));
			}
			catch (JRException jre)
			{
				logger.warn(ExceptionUtil.getStackTrace(jre), jre);
				// Collects the report id, the exception message and, when present, the cause
				// message into one multi-status for the thrown CoreException.
				Vector<IStatus> errors = new Vector<IStatus>();
				errors.add(new Status(IStatus.ERROR, "ReportManager", 99, "Error compiling report: " + getReportId(), jre));
				errors.add(new Status(IStatus.ERROR, "ReportManager", 99, "Message: " + jre.getMessage(), jre.getCause()));
				if (jre.getCause() != null)
				{
					errors.add(new Status(IStatus.ERROR, "ReportManager", 99, "Cause: " + jre.getCause().getMessage(), jre.getCause()));
					logger.warn(jre.getCause().getMessage());
					jre.getCause().printStackTrace();
				}
				IStatus status = StatusUtil.newStatus(errors, "Error Compiling Report", jre);
				throw new CoreException(status);
			}
			finally
			{
				cur.setContextClassLoader(save);
			}

		}
		else
		{
			// needsCompiled returns false only when a cache entry for this id exists, so this
			// lookup finds one.
			timestampedCompiledReport = compiledReportCache.get(getReportId());
			if (timestampedCompiledReport.getCompiledReport() != null)
			{
				compiledReport = timestampedCompiledReport.getCompiledReport();
			}
			else
			{
				compiledReport = null;
			}
		}
		return compiledReport;

	}

	/**
	 * Create the report data context
	 * 
	 * @return
	 */
	protected abstract VelocityContext createContext();

	/**
	 * Configure Velocity to load templates from the report design directory.
	 * 
	 * @param engine
	 * @throws Exception
	 */
	private void configure(VelocityEngine engine) throws Exception
	{
		// This runs on every regeneration against the same engine instance. Templates load from
		// the file system under baseDir plus reportDesignDirectory, the same prefix used for the
		// XML output.
		Properties props = new Properties();
		props.setProperty("resource.loader", "file");
		props.setProperty("file.resource.loader.class", FileResourceLoader.class.getName());
		props.setProperty("file.resource.loader.path", baseDir + reportDesignDirectory);
		engine.init(props);

	}

	/**
	 * Determine if the report needs compiled. It is determined by comparing the Velocity template
	 * date with the last compile time.
	 * 
	 * A dated Velocity context that is newer than the last compile also requires compilation.
	 * @return
	 */
	@Override
	protected boolean needsCompiled()
	{
		boolean needsRegenerated;
		long velocityTemplateFileLastModified;
		long lastCompileTime;

		needsRegenerated = false;

		String baseReportName = getBaseReportFileName();
		String velocityDesignReportName = getVelocityReportDesignFileName(baseReportName);
		File velocityReport = new File(velocityDesignReportName);

		if (velocityReport.exists())
		{
			velocityTemplateFileLastModified = velocityReport.lastModified();
			CompiledReport compiledReport = compiledReportCache.get(getReportId());
			if (compiledReport == null)
			{
				// Generate first time.
				needsRegenerated = true;
			}
			else
			{
				lastCompileTime = compiledReport.getLastCompileTime().getTime();
				// The template must be strictly newer. A template stamped 1000 ms and a compile at
				// 1000 ms do not trigger a recompile.
				if (velocityTemplateFileLastModified > lastCompileTime)
				{
					needsRegenerated = true;
					logger.debug("Need to regenerate report design. Velocity template modified " + new Date(velocityTemplateFileLastModified).toString());
				}
				else
				{
					// Check the context to see if it's a DatedVelocityContext... if so, test its last-modified date
					// to determine if the context is newer than the last compile.
					context = createContext();
					if (context instanceof DatedVelocityContext)
					{
						DatedVelocityContext datedVelocityContext = (DatedVelocityContext) context;
						long contextLastModified = datedVelocityContext.getLastModifiedDate().getTime();
						if (contextLastModified > lastCompileTime)
						{
							needsRegenerated = true;
							logger.debug("Need to regenerate report design. Velocity context modified " + new Date(contextLastModified).toString());
						}
					}
				}
			}
		}
		else
		{
			// A missing template still returns true, so the caller attempts regeneration and fails
			// at the template lookup.
			logger.error("Unable to find Velocity report: " + velocityDesignReportName);
			needsRegenerated = true;
		}

		return needsRegenerated;

	}

	/**
	 * Transforms the base report file name into the Velocity template file name. Typical convention
	 * used is that the template is the base report file name with a ".vm" appended.
	 * 
	 * @param baseFileName
	 * @return
	 */
	private String getVelocityReportDesignFileName(String baseFileName)
	{

		// The template sits where configure points the engine: base "/r", design directory
		// "/design" and "sales" give "/r/design/sales.vm".
		return baseDir + reportDesignDirectory + "/" + baseFileName + ".vm";
	}
}
