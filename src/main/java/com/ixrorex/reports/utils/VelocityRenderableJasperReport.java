package com.ixrorex.reports.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import net.sf.jasperreports.engine.JasperReport;

import org.apache.log4j.Logger;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.resource.loader.FileResourceLoader;
import org.eclipse.core.runtime.CoreException;

public abstract class VelocityRenderableJasperReport extends FileRenderableJasperReport {
	
	private VelocityEngine engine = new VelocityEngine();
	private VelocityContext context;

	private String baseDir;
	private String reportDesignDirectory;
	
	private static Logger logger = Logger.getLogger(VelocityRenderableJasperReport.class);

	public VelocityRenderableJasperReport(IReportingEnvironment env)
	{
		super(env);
		baseDir = env.getBaseReportDirectory();
		reportDesignDirectory = env.getReportDesignDirectory();
	}
	
	/**
	 * Computes the compiled form of the report only.  Only regenerates the XML intermediate
	 * file if the Velocity template is newer than that of the source XML file. 
	 */
	@Override
	public JasperReport getCompiledReport() throws CoreException
	{
		// Regeneration only rewrites the XML design. The inherited getCompiledReport runs
		// afterwards whether or not it was needed; a failed regeneration throws instead.
		if (needsRegenerated(getBaseReportFileName()) == true)
		{
			logger.debug("Regenerating report design file '" + getBaseReportFileName() + "'...");
			// If the .vm file is newer than then compiled jasper xml file, recreate the xml file.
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
			logger.debug("Base Velocity dir: " + baseDir);
			FileWriter writer;
			try
			{
				// Opening the writer creates or truncates the XML design before the template is
				// merged, so a failed merge below leaves it empty or partial.
				writer = new FileWriter(baseDir + reportDesignDirectory + "/" + getBaseReportFileName() + ".xml");

			}
			catch (IOException e2)
			{
				e2.printStackTrace();
				throw newCoreException("Unable to write report design " + getBaseReportFileName() + ".xml", e2);
			}
			try (writer)
			{					
				template = engine.getTemplate(getBaseReportFileName() + ".vm");
				template.merge(context,writer);
				// FileWriter buffers its output. The flush puts the merged design on disk before
				// the inherited compile step runs.
				writer.flush();					
			}
			catch (ResourceNotFoundException rnfe)
			{
				// A failed merge leaves the XML design empty or partial, so it is not compiled.
				throw newCoreException("Unable to merge Velocity template " + getBaseReportFileName() + ".vm", rnfe);
			}
			catch (ParseErrorException pee)
			{
				throw newCoreException("Unable to merge Velocity template " + getBaseReportFileName() + ".vm", pee);
			}
			catch (Exception e)
			{
				throw newCoreException("Unable to merge Velocity template " + getBaseReportFileName() + ".vm", e);
			}
		}	
		return super.getCompiledReport();			
	}
	
	/**
	 * Create the report data context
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
		Properties props = new Properties();
		props.setProperty("resource.loader", "file");
		props.setProperty("file.resource.loader.class", FileResourceLoader.class.getName());
		props.setProperty("file.resource.loader.path", baseDir + reportDesignDirectory);
		engine.init(props);

	}
	
	protected boolean needsRegenerated(String baseReportName)
	{
		boolean needsRegenerated;
		long velocityTemplateFileLastModified;
		long sourceLastModified;

		needsRegenerated = false;

		
		String sourceDesignReportName = getSourceReportDesignFileName(baseReportName);
		String velocityDesignReportName = getVelocityReportDesignFileName(baseReportName);
		File sourceReport = new File(sourceDesignReportName);
		File velocityReport = new File(velocityDesignReportName);

		// A missing template returns false, so any existing XML is kept. A missing XML returns
		// true. Otherwise, a strictly newer template or dated context returns true.
		if (velocityReport.exists())
		{			
			velocityTemplateFileLastModified = velocityReport.lastModified();
			if (sourceReport.exists() == false)
			{
				logger.debug("Source XML report design for velocity template '" + velocityReport.getName() + "' not found.");
				needsRegenerated = true;
			}
			else
			{
				sourceLastModified = sourceReport.lastModified();
				logger.debug("Both XML report design and Velocity template '" + baseReportName + "' reports exist");

				if (velocityTemplateFileLastModified > sourceLastModified)
				{
					logger.debug("Need to regenerate report design. Velocity template modified " + new Date(velocityTemplateFileLastModified).toString());
					logger.debug("xml report design file modified " + new Date(sourceLastModified).toString());
					needsRegenerated = true;
				}
				else
				{
					// Check the context to see if it's a DatedVelocityContext... if so, test its last-modified date
					// to determine if the context is newer than the XML file.  If so, regenerate.
					context = createContext();
					if (context instanceof DatedVelocityContext)
					{
						DatedVelocityContext datedVelocityContext = (DatedVelocityContext )context;
						long contextLastModified = datedVelocityContext.getLastModifiedDate().getTime();
						// The context date is compared against the XML time rather than a compile
						// time. Writing the XML moves that time forward, so the same context date
						// stops triggering regeneration.
						if (contextLastModified > sourceLastModified)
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
			logger.error("Unable to find Velocity report: " + velocityDesignReportName);
		}

		return needsRegenerated;

	}
	
	/**
	 * Transforms the base report file name into the Velocity template file name.  Typical convention
	 * used is that the template is the base report file name with a ".vm" appended.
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
