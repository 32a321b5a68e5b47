/*
 * Turns an array of report records into a JasperReports bean data source, sorting it first when
 * comparators are given, and describes the record class's fields as report columns. Subclasses
 * supply the records, their class and any comparators. getDataSource sorts and wraps the records,
 * while getColumnMetaData reflects over the class hierarchy through getAllDeclaredFields.
 */
package com.ixrorex.rw.reports.datasourceprovider;

import com.ixrorex.utils.comparator.CompoundComparator;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanArrayDataSource;

public abstract class JRBeanArrayDataSourceProvider<R> implements IDataSourceProvider {

	public abstract R[] getReportRecords();
	public abstract Class<R> getReportRecordClass();
	public abstract Comparator<R>[] getRecordComparators();
	
	public JRDataSource getDataSource() {
		// The array from getReportRecords is sorted in place, not copied, so the subclass's array
		// is reordered too.
		Object[] sortedObjectArray = getReportRecords();
		Comparator[] comparators = getRecordComparators();
		
		// A null or empty comparator array leaves the records in the order they were returned.
		if(comparators!=null&&comparators.length>0) {
			
			CompoundComparator<R> compoundComparator = new CompoundComparator<R>();
			// Comparators are added to the compound comparator in array order.
			for(int i=0;i<comparators.length; i++) {
				compoundComparator.addComparator(comparators[i]);
			}
			
			Arrays.sort(sortedObjectArray,compoundComparator);
		}
		
		JRBeanArrayDataSource jrBeanArrayDataSource = new JRBeanArrayDataSource(sortedObjectArray);
		return jrBeanArrayDataSource;
	}

	/**
	 * One entry per field of the record class and its superclasses, with subclass fields first.
	 * Skipped fields leave no entry.
	 */
	public ColumnMetaData[] getColumnMetaData() {
		
		Field[] fields = getAllDeclaredFields(getReportRecordClass());
		ColumnMetaData[] metaData = new ColumnMetaData[fields.length];
		int fieldCount = 0;
		
		for(int i=0; i<fields.length; i++) {
			String fieldName = fields[i].getName();
			Class<?> fieldClass = fields[i].getType();
			
			System.out.println("Found field name: "+fieldName+" with class "+fieldClass.getName());
			
			// Skips static fields and names starting with "this$", such as the synthetic
			// outer-instance reference an inner class holds.
			if(!fieldName.startsWith("this$") && !Modifier.isStatic(fields[i].getModifiers())) {
				// Capitalizes only the first letter, so a field named amount becomes the column
				// Amount.
				fieldName = fieldName.substring(0,1).toUpperCase()+fieldName.substring(1); 
				
				metaData[fieldCount] = new ColumnMetaData(fieldName,fieldClass);
				fieldCount++;
			}
			
		}
		
		// Trims the array to the entries kept, because skipped fields left unused slots at its
		// end.
		return Arrays.copyOf(metaData, fieldCount);
	}
	
	public Field[] getAllDeclaredFields(Class<?> beanClass) {
		List<Field> fields = new ArrayList<Field>();
		List<Class<?>> superClasses = new ArrayList<Class<?>>();
		// Walks from the given class up to, but not including, Object. If B extends A, the list
		// holds B and then A, so B's fields come first in the result.
		for (Class<?> currentClass =beanClass; 
				currentClass != Object.class; 
				currentClass = currentClass.getSuperclass()) 
		{
			superClasses.add(currentClass);
		}
		 
		Iterator<Class<?>> iter = superClasses.iterator();
		while(iter.hasNext()) {
			Class<?> superClass = iter.next();
			Field[] classFields = superClass.getDeclaredFields();
			fields.addAll(Arrays.asList(classFields));
		}
		
		return fields.toArray(new Field[fields.size()]);
	}
}
