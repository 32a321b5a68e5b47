/*
 * Compiles the report once and keeps it. needsCompiled is true only while no report is held, so
 * the base compile runs compileReport first and later calls return the stored report through
 * loadCompiledReport.
 */
package com.ixrorex.reports.utils;

import net.sf.jasperreports.engine.JasperReport;

import org.eclipse.core.runtime.CoreException;

public abstract  class CachedRenderableJasperReport extends BaseRenderableJasperReport {
    JasperReport compiledReport = null;


	@Override
	public JasperReport compile() throws CoreException {
        // If super.compile throws, the field stays null and the next call compiles again.
        compiledReport = super.compile();
        return compiledReport;
	}

    @Override
    public boolean needsCompiled() {
    	if(compiledReport == null) {
    		return true;
    	}
        return false;
    }

    @Override
    public JasperReport loadCompiledReport() throws CoreException {
    	return compiledReport;
    }

}
