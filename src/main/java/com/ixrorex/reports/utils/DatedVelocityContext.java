package com.ixrorex.reports.utils;

import java.util.Date;

import org.apache.velocity.VelocityContext;

/**
 * Velocity context that carries a last modified date.
 */
public class DatedVelocityContext extends VelocityContext {

	/**
	 * Held exactly as passed in, so the getter returns the same Date instance.
	 */
	Date lastModifiedDate;
	
	public DatedVelocityContext(Date lastModifiedDate){
		this.lastModifiedDate = lastModifiedDate;
	}
	
	/**
	 * @return Returns the lastModifiedDate.
	 */
	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

}
