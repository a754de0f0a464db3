/*
 * Builds a chart image from a component's properties and its series components, then prints script
 * that refers to that image. The constructor turns each named series component on the form into an
 * HTMLSerie linked back to this chart. Both innerHTML and designJsObject go through generateChart,
 * which sets legend, colors and 3D aspect, passes the same TChart to each series' designSerie, may
 * apply a theme, and saves a JPEG. The TChart is instance state, so every generateChart call
 * reconfigures it and writes a file under a fresh GUID name.
 */
package wfr.sys.HTMLInterface;

import com.steema.teechart.Dimension;
import com.steema.teechart.TChart;
import com.steema.teechart.axis.AxisLabels;
import com.steema.teechart.drawing.ChartFont;
import com.steema.teechart.drawing.Color;
import com.steema.teechart.exports.ImageExport;
import com.steema.teechart.legend.LegendAlignment;
import com.steema.teechart.legend.LegendStyle;
import com.steema.teechart.legend.LegendTextStyle;
import com.steema.teechart.themes.ThemesList;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import unnamed.a;

import wfr.com.WFRAppearance;
import wfr.com.WFRComponent;
import wfr.com.WFRForm;
import wfr.com.WFRSystem;
import wfr.exceptions.ExceptionMessage;
import wfr.exceptions.WFRException;
import wfr.sys.WFRData;
import wfr.sys.WFRPrintWriter;
import wfr.util.Functions;
import wfr.util.RandomGUID;
import wfr.util.WFRConfig;

public class HTMLChart extends HTMLElement{

	/**
	 * Single TChart shared by setChartProperties, the series' designSerie calls and the export, so
	 * configuration must come before exportImageChart.
	 */
	protected TChart chart;
	/**
	 * Filled once in the constructor and trimmed afterwards; getSeries returns this live list, not
	 * a copy.
	 */
	private ArrayList<HTMLSerie> series = new ArrayList<HTMLSerie>();
	
	private static final long serialVersionUID = 2748977133443478746L;

	/**
	 * Fails with ERROR_UNDEFINED_CHART_SERIE when the SERIES property is blank after trimming, so
	 * every chart has at least one series entry.
	 */
	public HTMLChart(HTMLInterface htmli, WFRData data, WFRSystem system, WFRComponent component, ResultSet rs, PrintWriter out) throws Exception {
		super(htmli, data, system, component, rs, out);
		chart = new TChart();
		String strSeries = component.getProperty(ComponentProperty.SERIES).trim();
		if(strSeries.length() == 0){
			throw new WFRException(ExceptionMessage.ERROR_UNDEFINED_CHART_SERIE);
		}
		// The form is looked up again through the system by its GUID, and each series name below
		// is resolved on that form.
		WFRForm form = system.getFormByGuid(component.getForm().getGuid());
		WFRComponent wfrc;
		HTMLSerie serie;
		
		String [] s = strSeries.split(a.a("")) ;
		for(String item: s){
			wfrc = form.getComponentByName(item);
			// The factory result is cast to HTMLSerie, so a name that resolves to any other
			// element type fails here with ClassCastException.
			serie = HTMLSerie.class.cast(HTMLElementFactory.getInstance(htmli, data, wfrc, system, rs, out));
			serie.setHtmlChart(this);
			// Each series takes this chart's permission so it renders under the same access as the
			// chart.
			serie.setPermission(super.perm);
			series.add(serie);
		}
		series.trimToSize();
	}
	
	
	@Override
	public void innerHTML(WFRPrintWriter writer, String accessValue) throws Exception{
		// Runs the full configure-and-export path each time, so each rendering writes a new image
		// file.
		String image = generateChart();
		out.println(a.a("") + com_2.getCode() + a.a("") + image + a.a(""));

		String dica = null;
		// When DICA is non-empty it is translated against the form with the application resources
		// and escaped for JavaScript before being printed.
		dica = com_2.getProperty(ComponentProperty.DICA);
		if(dica!=null && dica.length()>0){
			dica = Functions.translate(dica, com_2.getForm(), sys.getApplicationResources());
			out.println(a.a("") + com_2.getCode() + a.a("") + Functions.stringToJs(dica) + a.a(""));
		}
	}

	public List<HTMLSerie> getSeries() {
		return series;
	}
	
	/**
	 * Each legend switch maps a stored integer code to a TeeChart enum and falls back on unknown
	 * codes, e.g. DISPOSICAO_LEGENDA 5 gives RIGHT, ESTILO_LEGENDA 0 gives AUTO,
	 * ESTILO_TEXTO_LEGENDA 11 gives PLAIN.
	 */
	public void setChartProperties() throws Exception{

		chart.getHeader().setVisible(true);		
		chart.setText(com_2.getProperty(ComponentProperty.TITULO));
		
		chart.getLegend().setVisible(com_2.getPropertyAsBool(ComponentProperty.MOSTRAR_LEGENDA));
		switch(com_2.getPropertyAsInt(ComponentProperty.DISPOSICAO_LEGENDA)){
			case RIGHT:
				chart.getLegend().setAlignment(LegendAlignment.RIGHT);
				break;
			case LEFT:
				chart.getLegend().setAlignment(LegendAlignment.LEFT);
				break;
			case TOP:
				chart.getLegend().setAlignment(LegendAlignment.TOP);
				break;
			case BOTTOM:
				chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
				break;
			default:
				chart.getLegend().setAlignment(LegendAlignment.RIGHT);
				break;
		}

		switch(com_2.getPropertyAsInt(ComponentProperty.ESTILO_LEGENDA)){
			case AUTO:
				chart.getLegend().setLegendStyle(LegendStyle.AUTO);
				break;
			case LASTVALUES:
				chart.getLegend().setLegendStyle(LegendStyle.LASTVALUES);
				break;
			case PALETTE:
				chart.getLegend().setLegendStyle(LegendStyle.PALETTE);
				break;
			case SERIES:
				chart.getLegend().setLegendStyle(LegendStyle.SERIES);
				break;
			case VALUES:
				chart.getLegend().setLegendStyle(LegendStyle.VALUES);
				break;
			default:
				chart.getLegend().setLegendStyle(LegendStyle.AUTO);
				break;
		}

		switch(com_2.getPropertyAsInt(ComponentProperty.ESTILO_TEXTO_LEGENDA)){
			case LEFTPERCENT:
				chart.getLegend().setTextStyle(LegendTextStyle.LEFTPERCENT);
				break;
			case LEFTVALUE:
				chart.getLegend().setTextStyle(LegendTextStyle.LEFTVALUE);
				break;
			case PERCENT:
				chart.getLegend().setTextStyle(LegendTextStyle.PERCENT);
				break;
			case PLAIN:
				chart.getLegend().setTextStyle(LegendTextStyle.PLAIN);
				break;
			case RIGHTPERCENT:
				chart.getLegend().setTextStyle(LegendTextStyle.RIGHTPERCENT);
				break;
			case RIGHTVALUE:
				chart.getLegend().setTextStyle(LegendTextStyle.RIGHTVALUE);
				break;
			case VALUE:
				chart.getLegend().setTextStyle(LegendTextStyle.VALUE);
				break;
			case XANDPERCENT:
				chart.getLegend().setTextStyle(LegendTextStyle.XANDPERCENT);
				break;
			case XANDVALUE:
				chart.getLegend().setTextStyle(LegendTextStyle.XANDVALUE);
				break;
			case XVALUE:
				chart.getLegend().setTextStyle(LegendTextStyle.XVALUE);
				break;
			default:
				chart.getLegend().setTextStyle(LegendTextStyle.PLAIN);
				break;
		}
		
		// The legend color and the background color are set only when WFRAppearance resolves the
		// property to a non-null color code.
		if(WFRAppearance.getColor(com_2.getProperty(ComponentProperty.COR_LEGENDA)) != null && WFRAppearance.getColor(com_2.getProperty(ComponentProperty.COR_LEGENDA)) != ""){
			chart.getLegend().setColor(Color.fromCode(WFRAppearance.getColor(com_2.getProperty(ComponentProperty.COR_LEGENDA))));
		}
		if(WFRAppearance.getColor(com_2.getProperty(ComponentProperty.COR)) != null && WFRAppearance.getColor(com_2.getProperty(ComponentProperty.COR)) != ""){
			chart.setBackColor(Color.fromCode(WFRAppearance.getColor(com_2.getProperty(ComponentProperty.COR))));
		}
		
		// 3D view is parsed from the raw property string with Boolean.parseBoolean, so only a
		// case-insensitive "true" turns it on.
		chart.getAspect().setView3D(Boolean.parseBoolean(com_2.getProperty(ComponentProperty.MOSTRAR_3D)));
		// Perspective is fixed at 0 and rotation at 360, while orthogonal angle, 3D percent and
		// elevation come from component properties.
		chart.getAspect().setPerspective(0);
		chart.getAspect().setOrthogonal(com_2.getPropertyAsBool(ComponentProperty.ORTOGONAL));
		chart.getAspect().setOrthoAngle(com_2.getPropertyAsInt(ComponentProperty.ANGULO_ORTOGONAL));
		chart.getAspect().setRotation(360);
		chart.getAspect().setChart3DPercent(com_2.getPropertyAsInt(ComponentProperty.PORCENTAGEM_3D));
		chart.getAspect().setElevation(com_2.getPropertyAsInt(ComponentProperty.ELEVACAO));
		chart.getAspect().setSmoothingMode(true);

		chart.getAxes().setVisible(com_2.getPropertyAsBool(ComponentProperty.MOSTRAR_EIXOS));
	}

	@Override
	public void designJsObject() throws Exception{
		// The base object script is printed first so the image line that follows can refer to it.
		super.designJsObject();
		String image = generateChart();
		out.println(a.a("") + com_2.getCode() + a.a("") + image + a.a(""));
		
		// The title line is printed only when the interface access is PERMISSION and TITULO is
		// non-blank after trimming.
		if(htmli.getAccess() == AccessType.PERMISSION && com_2.getProperty(ComponentProperty.TITULO).trim().length()>0)
		out.println(a.a("") + com_2.getCode() + a.a("") + Functions.stringToJs(com_2.getProperty(ComponentProperty.TITULO).trim()) + a.a(""));	
	}

	/**
	 * Hands the current request to each series before it designs itself on the shared chart, in
	 * list order.
	 */
	public void handleComponentsSeries() throws Exception{
		for(HTMLSerie serie: series){
			serie.setHttpServletRequest(request);
			serie.designSerie(chart);
		}
	}

	// Saves the chart as a JPEG image in the generated reports directory
	public String exportImageChart(){
		// A new GUID names each file, so repeated exports never overwrite one another.
		String tmp = RandomGUID.newGUID();
		new File(WFRConfig.reportsGeneratedDir()).mkdirs();
		File file = new File(WFRConfig.reportsGeneratedDir() + File.separatorChar + tmp + a.a(""));
		String path = file.getAbsolutePath();
		
		try {
			ImageExport image = chart.getExport().getImage();
			
			// Width and height come from TAMANHO and ALTURA via Integer.parseInt, so a blank or
			// non-numeric value throws NumberFormatException, which the IOException catch does not
			// handle.
			image.image(new Dimension(Integer.parseInt(com_2.getProperty(ComponentProperty.TAMANHO)), Integer.parseInt(com_2.getProperty(ComponentProperty.ALTURA))));
			
			image.getJPEG().save(path);
		} catch (IOException e) {
			// On IOException the error is logged with the user and system code, and the method
			// still goes on to return the built path.
			logger.error(htmli.getUser(), sys.getCode(), e);
		}

		// The returned value is built from the GUID, not from the absolute file path.
		path = a.a("") + tmp + a.a("");
		
		return path;
	}

	/**
	 * Order matters: properties, then series, then optional theme, then export; the image captures
	 * whatever the chart holds at export time.
	 */
	public String generateChart() throws Exception{
		setChartProperties();
		handleComponentsSeries();
		// A theme is applied only when TEMA_GRAFICO is non-empty, and its value is read as an
		// integer theme index.
		if(com_2.getProperty(ComponentProperty.TEMA_GRAFICO).length()>0){
			setChartThemes(com_2.getPropertyAsInt(ComponentProperty.TEMA_GRAFICO));
		}
		return exportImageChart();
	}

	// Uses a date/time format when the format contains any of the marker characters, otherwise a value format
	@SuppressWarnings("unused")
	private void setLabelFormat(AxisLabels aL, String format){
		String tempstr = a.a("");
		boolean dateTimeF = false;
		if(format!=null && format.length()>0){
			for(int i = 0; i< tempstr.length(); i++){
				if(format.indexOf(tempstr.charAt(i))>-1){
					dateTimeF = true;
					break;
				}
			}
			if(dateTimeF){
				aL.setDateTimeFormat(format);
			}else{
				aL.setValueFormat(format);
			}
		
		}
	}
	
	@SuppressWarnings("unused")
	private void setFont(ChartFont f, WFRAppearance.WFRFont wfrFont){
		if(wfrFont != null){
			f.setName(wfrFont.FONT);
			f.setBold(wfrFont.BOLD);
			f.setItalic(wfrFont.ITALIC);
			if(wfrFont.SIZE.length()>0){
				f.setSize( Integer.parseInt(wfrFont.SIZE.replace(a.a(""), "")) );
			}
			f.setStrikeout(wfrFont.STRIKEOUT);
			f.setUnderline(wfrFont.UNDERLINE);
			if(wfrFont.COLOR.length()>0){
				f.setColor(Color.fromCode(wfrFont.COLOR));
			}
		}
	}

	private void setChartThemes(int temaGrafico) {
		ThemesList.applyTheme(chart.getChart(), temaGrafico);
		
	}
	
	public static final int AREA_CHART = 4;
	public static final int LINE_CHART = 1;
	public static final int GANTT_CHART = 8;
	public static final int PIE_CHART = 3;
	public static final int BAR_CHART = 2;
	public static final int BUBBLE_CHART = 9;
	public static final int FAST_LINE_CHART = 10;
	public static final int HORIZONTAL_BAR = 6;
	public static final int HORIZONTAL_LINE = 5;
	public static final int HORIZONTAL_AREA = 7;
	
	/**
	 * Legend text style codes read from ESTILO_TEXTO_LEGENDA, together with XVALUE below, covering
	 * 1 to 10.
	 */
	public static final int PERCENT = 3;
	public static final int PLAIN = 4;
	public static final int VALUE = 7;
	public static final int LEFTPERCENT = 1;
	public static final int LEFTVALUE = 2;
	public static final int RIGHTPERCENT = 5;
	public static final int RIGHTVALUE = 6;
	public static final int XANDPERCENT = 8;
	public static final int XANDVALUE = 9;
	
	/**
	 * Legend alignment codes read from DISPOSICAO_LEGENDA.
	 */
	public static final int LEFT = 1;
	public static final int TOP = 3;
	public static final int BOTTOM = 4;
	public static final int RIGHT = 2;
	
	public static final int XVALUE = 10;
	
	/**
	 * Legend style codes read from ESTILO_LEGENDA; PALETTE shares the value 3 with PERCENT, which
	 * is harmless because each switch reads its own property.
	 */
	public static final int SERIES = 4;
	public static final int VALUES = 5;
	public static final int PALETTE = 3;
	public static final int LASTVALUES = 2;
	public static final int AUTO = 1;

}
