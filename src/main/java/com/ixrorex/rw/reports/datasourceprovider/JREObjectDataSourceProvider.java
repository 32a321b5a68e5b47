/*
 * Sorts an array of EMF objects with the supplied comparators and wraps it in a
 * JREObjectArrayDataSource. It does not implement IDataSourceProvider and offers
 * getEObjectDataSource instead.
 */
package com.ixrorex.rw.reports.datasourceprovider;

import com.ixrorex.reports.data.JREObjectArrayDataSource;
import com.ixrorex.utils.comparator.CompoundComparator;

import java.util.Arrays;
import java.util.Comparator;

import net.sf.jasperreports.engine.JRDataSource;

import org.eclipse.emf.ecore.EObject;

public abstract class JREObjectDataSourceProvider {

	public abstract EObject[] getReportRecords();
	public abstract Comparator[] getRecordComparators();
	public JRDataSource getEObjectDataSource() {
		EObject[] sortedEObjectArray = getReportRecords();
		Comparator[] comparators = getRecordComparators();
		
		// getRecordComparators must return a non-null array, because its length is read directly.
		// An empty array skips sorting.
		if(comparators.length>0) {
			CompoundComparator compoundComparator = new CompoundComparator();
			for(int i=0;i<comparators.length; i++) {
				compoundComparator.addComparator(comparators[i]);
			}	
			//	Sort the eObjects
			Arrays.sort(sortedEObjectArray, compoundComparator);
		}
		
		JREObjectArrayDataSource eObjectDataSource = new JREObjectArrayDataSource(sortedEObjectArray);
		return eObjectDataSource;
	}
}
