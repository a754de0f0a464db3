/*
 * Wraps a collection of simple report descriptors so it marshals as one "reports" element holding
 * one "report" element per item.
 */
package cz.talretro.api;

import java.util.Collection;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "reports")
public class ReportDescriptorsSimple {
	
	/**
	 * The collection is stored as given and not copied, so later changes to it show up in the
	 * output.
	 */
	@XmlElement(name = "report")
	public Collection<ReportDescriptorSimple> reportDescriptors;
	
	public ReportDescriptorsSimple() {
		
	}
	
	public ReportDescriptorsSimple(Collection<ReportDescriptorSimple> reportDescriptors) {
		super();
		this.reportDescriptors = reportDescriptors;
	}

	public Collection<ReportDescriptorSimple> getReportDescriptors() {
		return reportDescriptors;
	}
}
