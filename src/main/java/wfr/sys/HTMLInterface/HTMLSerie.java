package wfr.sys.HTMLInterface;

import com.steema.teechart.DateTime;
import com.steema.teechart.Rectangle;
import com.steema.teechart.TChart;
import com.steema.teechart.drawing.ChartPen;
import com.steema.teechart.drawing.Color;
import com.steema.teechart.drawing.DashStyle;
import com.steema.teechart.legend.Legend;
import com.steema.teechart.legend.LegendItemCoordinates;
import com.steema.teechart.legend.LegendResolver;
import com.steema.teechart.legend.LegendStyle;
import com.steema.teechart.legend.LegendTextStyle;
import com.steema.teechart.styles.Area;
import com.steema.teechart.styles.Bar;
import com.steema.teechart.styles.Bubble;
import com.steema.teechart.styles.CustomStack;
import com.steema.teechart.styles.FastLine;
import com.steema.teechart.styles.Gantt;
import com.steema.teechart.styles.HorizArea;
import com.steema.teechart.styles.HorizBar;
import com.steema.teechart.styles.HorizLine;
import com.steema.teechart.styles.Line;
import com.steema.teechart.styles.MarksStyle;
import com.steema.teechart.styles.MultiAreas;
import com.steema.teechart.styles.MultiBars;
import com.steema.teechart.styles.Pie;
import com.steema.teechart.styles.PointerStyle;
import com.steema.teechart.styles.Series;
import com.steema.teechart.styles.SeriesPointer;
import com.steema.teechart.styles.ValueList;
import com.sun.rowset.CachedRowSetImpl2;

import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.a;

import wfr.com.WFRAccessPermission;
import wfr.com.WFRAppearance;
import wfr.com.WFRComponent;
import wfr.com.WFRSystem;
import wfr.database.DBConnection;
import wfr.database.WFRResultSet;
import wfr.exceptions.ExceptionMessage;
import wfr.exceptions.WFRException;
import wfr.rules.Variant;
import wfr.rules.VariantPool;
import wfr.rules.WFRRule;
import wfr.rules.WFRRuleClient;
import wfr.sys.Criteria;
import wfr.sys.PreparedSQL;
import wfr.sys.WFRData;
import wfr.sys.WFRFormData;
import wfr.sys.WFRPrintWriter;
import wfr.util.Functions;

/**
 * This class renders the series of a chart
 */
public class HTMLSerie extends HTMLElement {
    public static final int PERCENTTOTAL = 7;
    public static final int DOTS = 2;
    public static final int FLOW = 2;
    public static final int STACKED = 2;
    public static final int XVALUE = 9;
    public static final int XY = 10;
    public static final int LEGEND = 5;
    public static final int VALUE = 8;
    public static final int PEN = 1;
    public static final int SELFSTACK = 3;
    public static final int SIDEALL = 1;
    public static final int LABELPERCENTTOTAL = 3;
    public static final int RESULTSET = 1;
    public static final int LABEL = 1;
    public static final int LABELVALUE = 4;
    public static final int LABELPERCENT = 2;
    private static final long serialVersionUID = 2748977133443478746L;
    public static final int SIDE = 4;
    public static final int PERCENT = 6;
    /**
     * O nome do campo indicado para as etiquetas que sera mapeado no
     * ResultSet
     */
    private static final String LABEL_FIELD = "LabelField";
    /**
     * O nome do campo indicado para os valores das barras que sera mapeado no
     * ResultSet
     */
    private static final String VALUE_FIELD = "ValueField";
    /**
     * As constantes abaixo definem o nome dos campos que serao utilizadas no
     * ResultSet para gerar o grafico de gantt
     */
    private static final String TASK_FIELD = "TaskField";
    private static final String START_DATE_FIELD = "StartDateField";
    private static final String END_DATE_FIELD = "EndDateField";
    private static final String NEXT_TASK_FIELD = "NextTaskField";
    /**
     * O nome do campo indicado para cada valor do eixo y da serie que sera
     * mapeado no ResultSet
     */
    private static final String Y_VALUE_FIELD = "YValueField";
    /**
     * O nome do campo indicado para o raio da serie, que sera mapeado no
     * ResultSet
     */
    private static final String RADIUS_FIELD = "RadiusField";
    /**
     * Objeto HTMLChart que contem esta serie. Para efeitos de identificacao
     */
    public HTMLChart htmlChart = null;
    private static final Map<Integer, CustomStack> LINE_STACK_MAPPING = new HashMap<Integer, CustomStack>(4);
    private static final Map<Integer, MultiAreas> AREA_STACK_MAPPING = new HashMap<Integer, MultiAreas>(3);
    private static final Map<Integer, PointerStyle> BUBBLE_STACK_MAPPING = new HashMap<Integer, PointerStyle>();
    private static final Map<Integer, MultiBars> BAR_STACK_MAPPING = new HashMap<Integer, MultiBars>(6);
    protected List<String> onPlotSerie = new ArrayList<String>();

    static {
        BAR_STACK_MAPPING.put(1, MultiBars.SIDE);
        BAR_STACK_MAPPING.put(2, MultiBars.STACKED);
        BAR_STACK_MAPPING.put(3, MultiBars.SELFSTACK);
        BAR_STACK_MAPPING.put(4, MultiBars.NONE);
        BAR_STACK_MAPPING.put(5, MultiBars.STACKED100);
        BAR_STACK_MAPPING.put(6, MultiBars.SIDEALL);
        LINE_STACK_MAPPING.put(2, CustomStack.STACK);
        LINE_STACK_MAPPING.put(4, CustomStack.NONE);
        LINE_STACK_MAPPING.put(5, CustomStack.STACK100);
        LINE_STACK_MAPPING.put(7, CustomStack.OVERLAP);

        AREA_STACK_MAPPING.put(2, MultiAreas.STACKED);
        AREA_STACK_MAPPING.put(4, MultiAreas.NONE);
        AREA_STACK_MAPPING.put(5, MultiAreas.STACKED100);
        BUBBLE_STACK_MAPPING.put(1, PointerStyle.RECTANGLE);
        BUBBLE_STACK_MAPPING.put(2, PointerStyle.CIRCLE);
        BUBBLE_STACK_MAPPING.put(3, PointerStyle.TRIANGLE);
        BUBBLE_STACK_MAPPING.put(4, PointerStyle.DOWNTRIANGLE);
        BUBBLE_STACK_MAPPING.put(5, PointerStyle.CROSS);
        BUBBLE_STACK_MAPPING.put(6, PointerStyle.DIAGCROSS);
        BUBBLE_STACK_MAPPING.put(7, PointerStyle.STAR);
        BUBBLE_STACK_MAPPING.put(8, PointerStyle.DIAMOND);
        BUBBLE_STACK_MAPPING.put(9, PointerStyle.SMALLDOT);
        BUBBLE_STACK_MAPPING.put(10, PointerStyle.NOTHING);
        BUBBLE_STACK_MAPPING.put(11, PointerStyle.LEFTTRIANGLE);
        BUBBLE_STACK_MAPPING.put(12, PointerStyle.RIGHTTRIANGLE);
        BUBBLE_STACK_MAPPING.put(13, PointerStyle.POLISHEDSPHERE);
    }

    /**
     * Verifica se a coluna mapeada no ResultSet para determinado campo possui um
     * valor do tipo data
     *
     * @param resultSet ResultSet
     * @param column    String identificador do campo
     * @return int verdadeiro se a coluna mapeada pelo parametro column no ResultSet resultSet contem um valor do tipo data
     */
    private boolean isDate(ResultSet resultSet, String column) throws SQLException {
        if (resultSet == null || column == null || column.length() <= 0) {
            return false;
        }
        int columnIndex = resultSet.findColumn(column);
        switch (resultSet.getMetaData().getColumnType(columnIndex)) {
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                return true;
            default:
                return false;
        }
    }

    /**
     * Configura as Series do Grafico PieSeries
     *
     * @param series PieSeries
     */
    public void setSeriesProperties(Pie series) {
        series.setCircled(com_2.getPropertyAsBool(ComponentProperty.CIRCULAR));
        setSeriesProperties((Series) series);
    }

    /**
     * Insere itens no Grafico Series
     *
     * @param series Series
     */
    public void plotChart(Series series) throws Exception {
        ResultSet resultSet = null;
        try {
            switch (com_2.getPropertyAsInt(ComponentProperty.ORIGEM_DADOS)) {
                case RESULTSET:
                    // conteudo da series via ResultSet
                    resultSet = getSeriesResultSet();
                    break;
                case FLOW:
                    // conteudo da serie via Java Rule
                    resultSet = getSeriesResultSet(RESULTSET, null);
                    break;
                default:
                    break;
            }
            setMarks(series);
            // faz o mapeamento dos campos padrao de etiqueta e valor
            String label = com_2.getProperty(ComponentProperty.CAMPO_ETIQUETA).trim();
            boolean hasLabel = label.length() > 0;
            String value = com_2.getProperty(ComponentProperty.CAMPO_VALOR).trim();
            boolean hasValue = value.length() > 0;
            String yValue = com_2.getProperty(ComponentProperty.CAMPO_VALOR_Y).trim();
            // para cada linha do resultado da consulta
            while (resultSet.next()) {
                boolean valueIsDate = isDate(resultSet, value);
                boolean valueIsNumeric = isNumeric(resultSet, value);
                boolean yValueIsDate = isDate(resultSet, yValue);
                boolean yValueIsNumeric = isNumeric(resultSet, yValue);
                String chartDescription = htmlChart.getDescription();
                if (chartDescription == null || chartDescription.trim().length() == 0) {
                    chartDescription = htmlChart.getName();
                }
                // recupera o valor da etiqueta
                String labelValue = null;
                if (hasLabel) {
                    labelValue = resultSet.getString(label);
                }
                boolean hasLabelValue = labelValue != null && labelValue.length() > 0;
                boolean hasValueValue = false;
                if (hasValue) {
                    hasValueValue = resultSet.getObject(value) != null;
                }
                if (hasValueValue) {
                    if (valueIsDate) {
                        if (yValueIsDate) {
                            series.add(getDateTime(resultSet, value), getDateTime(resultSet, yValue));
                        } else if (yValueIsNumeric) {
                            if (hasLabelValue) {
                                series.add(getDateTime(resultSet, value), resultSet.getDouble(yValue), labelValue);
                            } else {
                                series.add(getDateTime(resultSet, value), resultSet.getDouble(yValue), "");
                            }
                        } else {
                            String yMessage = getResources().getString(ExceptionMessage.ERROR_TEXT_X_Y_AXIS);
                            throw new WFRException(ExceptionMessage.ERROR_CHART_ERROR_MESSAGE,
                                    series.getDescription(),
                                    chartDescription,
                                    yMessage);
                        }
                    } else if (valueIsNumeric) {
                        if (yValueIsNumeric) {
                            if (hasLabelValue) {
                                series.add(resultSet.getDouble(value), resultSet.getDouble(yValue), labelValue);
                            } else {
                                series.add(resultSet.getDouble(value), resultSet.getDouble(yValue));
                            }
                        } else {
                            String yMessage = getResources().getString(ExceptionMessage.ERROR_DATE_TIME_Y_AXIS);
                            throw new WFRException(ExceptionMessage.ERROR_CHART_ERROR_MESSAGE,
                                    series.getDescription(),
                                    chartDescription,
                                    yMessage);
                        }
                    } else {
                        String xMessage = getResources().getString(ExceptionMessage.ERROR_TEXT_X_AXIS_EXIST_Y_AXIS);
                        throw new WFRException(ExceptionMessage.ERROR_CHART_ERROR_MESSAGE,
                                series.getDescription(),
                                chartDescription,
                                xMessage);
                    }
                } else {
                    if (hasLabelValue) {
                        series.add(resultSet.getDouble(yValue), labelValue);
                    } else {
                        series.add(resultSet.getDouble(yValue));
                    }
                }
            }
        } finally {
            DBConnection.close(resultSet);
        }
    }

    /**
     * @see HTMLElement#processEvents()
     */
    public void processEvents() throws Exception {
        super.processEvents();
        processEvents(a.a(""), onPlotSerie);
        doJsEvent(a.a(""), onPlotSerie);
    }

    /**
     * Insere itens no Grafico PieSeries
     *
     * @param series PieSeries
     */
    public void plotChart(Pie series) throws Exception {
        ResultSet resultSet = null;
        try {
            switch (com_2.getPropertyAsInt(ComponentProperty.ORIGEM_DADOS)) {
                case RESULTSET:
                    // conteudo da series via ResultSet
                    resultSet = getSeriesResultSet();
                    break;
                case FLOW:
                    // conteudo da serie via Java Rule
                    resultSet = getBarAndPieResultSet(RESULTSET, null);
                    break;
            }
            setMarks(series);
            // faz o mapeamento dos campos padrao de etiqueta e valor
            String label = com_2.getProperty(ComponentProperty.CAMPO_ETIQUETA);
            boolean hasLabel = label.length() > 0;
            String value = com_2.getProperty(ComponentProperty.CAMPO_VALOR);
            // para cada linha do resultado da consulta
            while (resultSet.next()) {
                // recupera o valor da etiqueta
                if (hasLabel) {
                    String labelValue = resultSet.getString(label);
                    boolean hasLabelValue = labelValue != null && labelValue.length() > 0;
                    if (hasLabelValue) {
                        series.add(resultSet.getDouble(value), labelValue);
                    } else {
                        series.add(resultSet.getDouble(value));
                    }
                } else {
                    series.add(resultSet.getDouble(value));
                }
            }
        } finally {
            DBConnection.close(resultSet);
        }
    }

    /**
     * Configura as Series do Grafico BubbleSeries
     *
     * @param series BubbleSeries
     */
    public void setSeriesProperties(Bubble series) {
        series.getPointer().setStyle(BUBBLE_STACK_MAPPING.get(com_2.getPropertyAsInt(ComponentProperty.ESTILO_BOLHA)));
        series.getPointer().setDark3D(com_2.getPropertyAsBool(ComponentProperty.MOSTRAR_3D_ESCURO_BOLHA));
        series.getPointer().setDraw3D(com_2.getPropertyAsBool(ComponentProperty.MOSTRAR_3D_BOLHA));
        series.getPointer().setInflateMargins(com_2.getPropertyAsBool(ComponentProperty.INFLAR_MARGENS));
        series.getPointer().setTransparency(com_2.getPropertyAsInt(ComponentProperty.TRANSPARENCIA));
        setSeriesProperties((Series) series);
    }

    /**
     * Verifica se a coluna mapeada no ResultSet para determinado campo possui um
     * valor numerico
     *
     * @param resultSet ResultSet
     * @param column    String identificador do campo
     * @return int verdadeiro se a coluna mapeada pelo parametro column no ResultSet resultSet contem um valor numerico
     */
    private boolean isNumeric(ResultSet resultSet, String column) throws SQLException {
        if (resultSet == null || column == null || column.length() <= 0) {
            return false;
        }
        int columnIndex = resultSet.findColumn(column);
        switch (resultSet.getMetaData().getColumnType(columnIndex)) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case java.sql.Types.BIT:
                return true;
            default:
                return false;
        }
    }

    /**
     * Executa a regra de negocio que ira retornar a lista dos valores a serem
     * apresentados no chart
     *
     * @param resultSetType indica o modo de retorno pela regra java. Esperando um
     *                      ResultSet de apenas 1 linha ou de multiplas
     * @param criteria      lista de parametros passados para o metodo http
     *                      response do componente grafico
     * @return Object Um Map ou um List
     */
    private Object executeGetDataListRule(int resultSetType, Criteria criteria) throws Exception {
        // chamada a funcao de negocios que ira retornar os valores da serie
        String flow = com_2.getProperty(ComponentProperty.NOME_FLUXO);
        Object obj = null;
        // verifica se esta definida uma regra java para o clique
        if (flow != null && flow.length() > 0) {
            // verifica se e uma regra JavaScript
            if (sys.getJSManager().isJSRule(flow)) {
                throw new Exception(a.a(""));
            } else {
                // seta os parametros que serao passados para a regra
                Variant[] params = new Variant[3];
                params[0] = VariantPool.get(resultSetType);
                // se a lista de parametros nao estiver vazia
                if (criteria != null && criteria.size() != 0) {
                    // recupera o primeiro parametro
                    String key = criteria.getKeys().next();
                    Criteria.CriteriaItem item = criteria.getItem(key);
                    params[1] = VariantPool.get(item.value);
                    params[2] = VariantPool.get(item.type);
                } else {
                    params[1] = Variant.VARIANT_NULL;
                    params[2] = Variant.VARIANT_NULL;
                }
                // abre a conexao com o banco de dados
                DBConnection connection = data.connection();
                try {
                    // retorna um objeto do tipo WFRRule
                    WFRRuleClient wfrRuleClient = new WFRRuleClient(sys, data, null, request);
                    WFRFormData formData = new WFRFormData((WFRResultSet) rs, request, com_2.getForm(), data, out);
                    formData.fill((WFRResultSet) rs);
                    WFRRule wfrRule = sys.getRuleManager().getRuleClass(flow, wfrRuleClient, connection, formData, htmli.isDevelopmentMode());
                    connection.startTransactionIfNecessary();
                    obj = wfrRule.execute(params).getObject();
                    connection.commitTransaction();
                } catch (Exception e) {
                    logger.error("SYSTEM", sys.getCode(), a.a("") + flow + a.a(""), e);
                    try {
                        if (connection != null) {
                            connection.rollbackTransaction();
                        }
                    } catch (Exception ex) {
                        logger.error("SYSTEM", sys.getCode(), a.a("") + flow + a.a(""), ex);
                    }
                    throw e;
                }
            }
        }
        return obj;
    }

    /**
     * Configura as Series do Grafico FastLineSeries
     *
     * @param series FastLineSeries
     */
    public void fillChart(FastLine series) throws Exception {
        setSeriesProperties(series);
        plotChart(series);
    }

    /**
     * Configura as Series do Grafico BubbleSeries
     *
     * @param series BubbleSeries
     */
    public void fillChart(Bubble series) throws Exception {
        setSeriesProperties(series);
        plotChart(series);
    }

    /**
     * Configura as Series do Grafico FastLineSeries
     *
     * @param series FastLineSeries
     */
    public void setSeriesProperties(FastLine series) {
        series.setDrawAllPoints(false);
        setSeriesProperties((Series) series);
    }

    /**
     * Extrai o ResultSet da série<br>
     * A série possui um comando SQL, sendo que este deve conter os parâmetros no próprio texto do comando SQL.<br>
     * Parâmetros será no formato :FieldName, sendo que através do campo FieldName será possível encontrar o valor no ResultSet atual.<br>
     *
     * @return ResultSet
     */
    public ResultSet getSeriesResultSet() throws Exception {
        String sql = com_2.getProperty(ComponentProperty.SQL);
        PreparedSQL psql = data.parseParams(sql, rs, request);
        DBConnection dbConn = data.connection(com_2.getProperty(ComponentProperty.FONTEDEDADOS));
        return dbConn.getResultSet(psql);
    }

    /**
     * @return the htmlChart
     */
    public HTMLChart getHtmlChart() {
        return htmlChart;
    }

    /**
     * @param htmlChart the htmlChart to set
     */
    public void setHtmlChart(HTMLChart htmlChart) {
        this.htmlChart = htmlChart;
    }

    /**
     * Formata a data corretamente dependendo do tipo do dado no banco
     *
     * @param resultSet ResultSet
     * @param column    nome do campo contendo a data
     * @return DateTime a data ou hora correta
     */
    private DateTime getDateTime(ResultSet resultSet, String column) throws SQLException {
        DateTime dateTime = null;
        if (resultSet == null || column == null || column.length() <= 0) {
            return dateTime;
        }
        int columnIndex = resultSet.findColumn(column);
        switch (resultSet.getMetaData().getColumnType(columnIndex)) {
            case Types.DATE:
                // toma formatacao tradicional de acordo com definicao no banco de dados
                dateTime = new DateTime(resultSet.getDate(column).getTime());
                break;
            case Types.TIME:
                // toma formatacao tradicional de acordo com definicao no banco de dados
                dateTime = new DateTime(resultSet.getTime(column).getTime());
                break;
            case Types.TIMESTAMP:
                // toma formatacao tradicional de acordo com definicao no banco de dados
                dateTime = new DateTime(resultSet.getTimestamp(column).getTime());
                break;
            default:
                // se nenhum dos tipos acima se aplicarem considera-se que eh uma string, neste
                // caso o seu valor eh do tipo String
                String aux = resultSet.getString(column);
                Date date = Functions.toDate(aux);
                dateTime = new DateTime(date.getTime());
                break;
        }
        return dateTime;
    }

    /**
     * Seta a disposição das barras de acordo com o flag indicado no componente
     */
    private void setDisposition(Series serie) {
        int type = com_2.getPropertyAsInt(ComponentProperty.DISPOSICAO);
        if (type > 0) {
            if (serie instanceof Bar) {
                if (BAR_STACK_MAPPING.containsKey(type)) {
                    Bar.class.cast(serie).setMultiBar(BAR_STACK_MAPPING.get(type));
                }
            } else if (serie instanceof HorizBar) {
                if (BAR_STACK_MAPPING.containsKey(type)) {
                    HorizBar.class.cast(serie).setMultiBar(BAR_STACK_MAPPING.get(type));
                }
            } else if (serie instanceof Area) {
                if (AREA_STACK_MAPPING.containsKey(type)) {
                    Area.class.cast(serie).setMultiArea(AREA_STACK_MAPPING.get(type));
                }
            } else if (serie instanceof HorizArea) {
                if (AREA_STACK_MAPPING.containsKey(type)) {
                    HorizArea.class.cast(serie).setMultiArea(AREA_STACK_MAPPING.get(type));
                }
            } else if (serie instanceof Line) {
                if (LINE_STACK_MAPPING.containsKey(type)) {
                    Line.class.cast(serie).setStacked(LINE_STACK_MAPPING.get(type));
                }
            } else if (serie instanceof HorizLine) {
                if (LINE_STACK_MAPPING.containsKey(type)) {
                    HorizLine.class.cast(serie).setStacked(LINE_STACK_MAPPING.get(type));
                }
            }
        }
    }

    /**
     * Configura as Series do Grafico Serie
     *
     * @param series Serie
     */
    public void fillChart(Series series) throws Exception {
        setSeriesProperties(series);
        plotChart(series);
    }

    /**
     * Configura as Series do Grafico LineSeries
     *
     * @param series LineSeries
     */
    public void setSeriesProperties(Line series) {
        if (com_2.getPropertyAsInt(ComponentProperty.TIPO_PLOTAGEM) == PEN) {
            ChartPen pen = series.getLinePen();
            pen.setWidth(com_2.getPropertyAsInt(ComponentProperty.LINHA_ESPESSURA));
            pen.setStyle(DashStyle.DASHDOT);
            pen = series.getOutLine();
            pen.setWidth(1);
            pen.setColor(Color.BLACK);
            pen.setVisible(true);
        } else {
            SeriesPointer pointer = series.getPointer();
            pointer.setInflateMargins(true);
            pointer.setStyle(PointerStyle.RECTANGLE);
            pointer.setVisible(true);
            pointer.setInflateMargins(true);
        }
        setSeriesProperties((Series) series);
    }

    public void innerHTML(WFRPrintWriter out, String desc) throws Exception {
    }

    /**
     * Construtor da serie
     *
     * @param htmlInterface html interface that contains the htmlchart
     * @param data          WebFacilitator Data
     * @param sys           WebFacilitator System
     * @param component     WebFacilitator Component
     * @param rs            ResultSet
     * @param out           PrintWriter
     */
    public HTMLSerie(HTMLInterface htmlInterface, WFRData data, WFRSystem sys, WFRComponent component, ResultSet rs, PrintWriter out) throws Exception {
        super(htmlInterface, data, sys, component, rs, out);
    }

    /**
     * Recupera a precisão com que os valores devem aparecer na série
     *
     * @return int quantidade definida nas propriedades do componente ou nas propriedades do sistema
     */
    public int getSeriesPrecision() {
        if (com_2.getPropertyAsInt(ComponentProperty.SERIES_PRECISAO_CASAS_DECIMAIS) > 0)
            return com_2.getPropertyAsInt(ComponentProperty.SERIES_PRECISAO_CASAS_DECIMAIS);
        else if (sys.getAdvancedProperty(a.a("")).length() > 0)
            return Integer.parseInt(sys.getAdvancedProperty(a.a("")));
        else
            return 2;
    }

    public void designJsObject() throws Exception {
        super.designJsObject();
    }

    /**
     * Insere itens no Grafico PieSeries
     *
     * @param series PieSeries
     */
    public void fillChart(Pie series) throws Exception {
        setSeriesProperties(series);
        plotChart(series);
        // explode do valor mais proeminente
        series.setExplodeBiggest(com_2.getPropertyAsInt(ComponentProperty.DISTANCIA_MAIOR_FATIA));
    }

    /**
     * Retorna os valores para compor a serie caso a serie contenha uma regra java
     *
     * @param resultSetType tipo de regra java de dados que deve ser buscada
     * @param criteria      lista de parametros passados para a chamada http ao componente
     * @return ResultSet
     */
    protected ResultSet getSeriesResultSet(int resultSetType, Criteria criteria) throws Exception {
        ResultSet rs = null;
        // define o nome dos campos padrao ara series que contem ResultSets
        // campo etiqueta
        com_2.setProperty(ComponentProperty.CAMPO_ETIQUETA, LABEL_FIELD);
        // campo valor
        com_2.setProperty(ComponentProperty.CAMPO_VALOR, VALUE_FIELD);
        // campo valor de y
        com_2.setProperty(ComponentProperty.CAMPO_VALOR_Y, Y_VALUE_FIELD);
        // recupera os valores das linhas pois Java Rule sempre retorna uma lista de linhas
        Object obj = executeGetDataListRule(resultSetType, criteria);
        if (obj instanceof List) {
            List listValues = List.class.cast(obj);
            // se a lista de resultados nao estiver vazia
            if (listValues.size() > 0) {
                // recupera ou os nomes das colunas do resultset da webfacilitator rule
                List<String> fieldNames = new ArrayList<String>(2);
                // campo etiqueta
                fieldNames.add(LABEL_FIELD);
                // campo valor
                fieldNames.add(VALUE_FIELD);
                // campo valor de y
                fieldNames.add(Y_VALUE_FIELD);
                // recupera ou os tipos ordinais das colunas do resultset da webfacilitator rule
                List<Integer> fieldTypes = new ArrayList<Integer>(2);
                // campo etiqueta
                fieldTypes.add(Types.VARCHAR);
                // campo valor
                fieldTypes.add(Types.DOUBLE);
                // campo valor de y
                fieldTypes.add(Types.DOUBLE);
                // cria o resultset em memoria para ser utilizado pela serie
                rs = new CachedRowSetImpl2();
                // popula o resultset em memoria com os dados retornados pela java rule
                CachedRowSetImpl2.class.cast(rs).populateList(fieldNames, fieldTypes, listValues);
                // move o cursor para o primeiro registro
                rs.beforeFirst();
            } else {
                rs = getSeriesResultSet();
            }
        } else {
            rs = getSeriesResultSet();
        }
        return rs;
    }

    /**
     * Configura as Series gerais
     *
     * @param series Series
     */
    public void setSeriesProperties(Series series) {
        series.getMarks().setVisible(Boolean.parseBoolean(com_2.getProperty(ComponentProperty.VISIVEL)));
        series.setShowInLegend(com_2.getPropertyAsBool(ComponentProperty.APARECER_EM_LEGENDA));
        if (com_2.getProperty(ComponentProperty.COR) != null && !com_2.getProperty(ComponentProperty.COR).equals(""))
            series.setColor(Color.fromCode(WFRAppearance.getColor(com_2.getProperty(ComponentProperty.COR))));
        series.setTitle(com_2.getProperty(ComponentProperty.TITULO));
        // caso mude em tempo de execução para teste
        series.setColorEach(Boolean.parseBoolean(com_2.getProperty(ComponentProperty.COR_PARA_CADA)));
        int precision = 0;
        if (com_2.getPropertyAsInt(ComponentProperty.SERIES_PRECISAO_CASAS_DECIMAIS) > 0) {
            precision = com_2.getPropertyAsInt(ComponentProperty.SERIES_PRECISAO_CASAS_DECIMAIS);
        }
        else if (sys.getAdvancedProperty(a.a("")).length() > 0) {
            precision = Integer.parseInt(sys.getAdvancedProperty(a.a("")));
        }
        if (precision > 0) {
            // define a máscara padrão
            String percentFormat = a.a("");
            percentFormat += Functions.stringRepeat("#", precision);
            series.setValueFormat(percentFormat);
        }
        // tratamento a saida em linha a nivel de cada fatia
        if (series.getChart().getParent() instanceof TChart) {
            TChart.class.cast(series.getChart().getParent()).setLegendResolver(new LegendResolver() {
                public String getItemText(Legend legend,
                                          LegendStyle legendStyle,
                                          int index,
                                          String text) {
                    String result = text;
                    if (legend.getTextStyle() == LegendTextStyle.PERCENT) {
                        // o ultimo item recebe o restante para completar 100%
                        if (index == htmlChart.chart.getSeries(0).getCount() - 1) {
                            double doubleValue = 0;
                            for (int i = 0; i < htmlChart.chart.getSeries(0).getCount() - 1; i++) {
                                String percentString = htmlChart.chart.getSeries(0).getMarks().percentString(i, false);
                                percentString = percentString.substring(0, percentString.length() - 1).trim();
                                percentString = percentString.replace(a.a(""), a.a(""));
                                doubleValue += Double.parseDouble(percentString);
                            }
                            String value = String.valueOf(100 - doubleValue);
                            DecimalFormat decimalFormat = new DecimalFormat(a.a("") + Functions.stringRepeat("#", getSeriesPrecision()));
                            value = decimalFormat.format(Double.parseDouble(value));
                            value += a.a("").replace(a.a(""), a.a(""));
                            result = value;
                        }
                    }
                    return result;
                }

                public Rectangle getBounds(Legend legend,
                                           Rectangle rect) {
                    return rect;
                }

                public LegendItemCoordinates getItemCoordinates(Legend legend,
                                                                LegendItemCoordinates coordinates) {
                    return coordinates;
                }
            });
            series.setMarkTextResolver(new Series.MarkTextResolver() {
                public String getMarkText(int index,
                                          String text) {
                    String markText = text;
                    if (index == htmlChart.chart.getSeries(0).getCount() - 1 && htmlChart.chart.getSeries(0).getMarks().getStyle() == MarksStyle.PERCENT) {
                        double doubleValue = 0;
                        for (int i = 0; i < htmlChart.chart.getSeries(0).getCount() - 1; i++) {
                            String percentString = htmlChart.chart.getSeries(0).getMarks().percentString(i, false);
                            percentString = percentString.substring(0, percentString.length() - 1).trim();
                            percentString = percentString.replace(a.a(""), a.a(""));
                            doubleValue += Double.parseDouble(percentString);
                        }
                        markText = String.valueOf(100 - doubleValue);
                        DecimalFormat decimalFormat = new DecimalFormat(a.a("") + Functions.stringRepeat("#", getSeriesPrecision()));
                        markText = decimalFormat.format(Double.parseDouble(markText));
                        markText += a.a("");
                    }
                    return markText.replace(a.a(""), a.a(""));
                }
            });
        }
    }

    /**
     * Insere itens no Grafico BubbleSeries
     *
     * @param series BubbleSeries
     */
    public void plotChart(Bubble series) throws Exception {
        ResultSet resultSet = null;
        try {
            switch (com_2.getPropertyAsInt(ComponentProperty.ORIGEM_DADOS)) {
                case RESULTSET:
                    // conteudo da series via ResultSet
                    resultSet = getSeriesResultSet();
                    break;
                case FLOW:
                    // conteudo da serie via Java Rule
                    resultSet = getBubbleResultSet(RESULTSET, null);
                    break;
                default:
                    break;
            }
            setMarks(series);
            // faz o mapeamento dos campos padrao de etiqueta, valor, valor de Y e valor do raio
            String label = com_2.getProperty(ComponentProperty.CAMPO_ETIQUETA);
            boolean hasLabel = label.length() > 0;
            String value = com_2.getProperty(ComponentProperty.CAMPO_VALOR);
            String yValue = com_2.getProperty(ComponentProperty.CAMPO_VALOR_Y);
            String radiusValue = com_2.getProperty(ComponentProperty.CAMPO_VALOR_RAIO);
            // para cada linha do resultado da consulta
            while (resultSet.next()) {
                // recupera o valor da etiqueta
                if (hasLabel) {
                    String labelValue = resultSet.getString(label);
                    boolean hasLabelValue = labelValue != null && labelValue.length() > 0;
                    if (hasLabelValue) {
                        series.add(resultSet.getDouble(value), resultSet.getDouble(yValue), resultSet.getDouble(radiusValue), labelValue);
                    } else {
                        series.add(resultSet.getDouble(value), resultSet.getDouble(yValue), resultSet.getDouble(radiusValue));
                    }
                } else {
                    series.add(resultSet.getDouble(value), resultSet.getDouble(yValue), resultSet.getDouble(radiusValue));
                }
            }
        } finally {
            DBConnection.close(resultSet);
        }
    }

    /**
     * Configura as Series do Grafico BarSeries
     *
     * @param series Barseries
     */
    public void fillChart(Bar series) throws Exception {
        setSeriesProperties(series);
        if (Functions.stringToBoolean(sys.getAdvancedProperty(a.a("")))) {
            plotChartLegacy(series);
        } else {
            plotChart(series);
        }
    }

    /**
     * @param perm The perm to set.
     */
    public void setPermission(WFRAccessPermission perm) {
        this.perm = perm;
    }

    /**
     * Retorna o resultset construido a partir de um Map
     *
     * @param obj           information to fill in ResultSet
     * @param resultSetType ResultSet criteria
     * @return ResultSet a given ResultSet
     */
    protected ResultSet getResultSetFromMap(Object obj, int resultSetType) throws SQLException {
        ResultSet rs = null;
        if (obj instanceof Map) {
            Map<Object, Object> map = (Map<Object, Object>) Map.class.cast(obj);
            List listValues = null;
            if (map.size() == 0) {
                listValues = Collections.emptyList();
            } else {
                // recupera a lista de propriedades do mapa
                Set<Object> values = map.keySet();
                Object[] arrValues = new Object[1];
                listValues = new ArrayList<Object>(map.size());
                for (Object obj2 : values) {
                    arrValues[0] = obj2;
                    List listValues2 = new ArrayList(2);
                    listValues2.add(arrValues[0]);
                    listValues2.add(map.get(arrValues[0]));
                    listValues.add(listValues2);
                }
                map.clear();
            }
            rs = new CachedRowSetImpl2();
            // popula o resultado desconectado
            String keyField = com_2.getProperty(ComponentProperty.CAMPO_CHAVE);
            String valueField = com_2.getProperty(ComponentProperty.CAMPO_LISTA);
            ((CachedRowSetImpl2) (rs)).populate2(listValues, keyField, valueField);
            // recupera o primeiro registro de retorno
            if (resultSetType == RESULTSET) {
                rs.first();
            }
        }
        return rs;
    }

    /**
     * Insere itens no Grafico GanttSeries
     *
     * @param series GanttSeries
     */
    public void plotChart(Gantt series) throws Exception {
        ResultSet resultSet = null;
        try {
            switch (com_2.getPropertyAsInt(ComponentProperty.ORIGEM_DADOS)) {
                case RESULTSET:
                    // conteudo da series via ResultSet
                    resultSet = getSeriesResultSet();
                    break;
                case FLOW:
                    // conteudo da serie via Java Rule
                    resultSet = getGanttResultSet(RESULTSET, null);
                    break;
                default:
                    break;
            }
            setMarks(series);
            // faz o mapeamento dos campos padrao de etiqueta, tarefa, data de inicio
            // data final e proxima tarefa
            String label = com_2.getProperty(ComponentProperty.CAMPO_ETIQUETA);
            String task = com_2.getProperty(ComponentProperty.CAMPO_TAREFA);
            String startDate = com_2.getProperty(ComponentProperty.CAMPO_DATA_INICIO);
            String endDate = com_2.getProperty(ComponentProperty.CAMPO_DATA_FIM);
            String nextTask = com_2.getProperty(ComponentProperty.CAMPO_PROXIMA_TAREFA);
            boolean hasNextTask = nextTask.length() > 0;
            int order = 0;
            ArrayList nextTaskValues = new ArrayList();
            HashMap taskValues = new HashMap();
            // recupera o valor da etiqueta, da tarefa, da data de inicio e da data final
            // para cada linha do resultado da consulta
            while (resultSet.next()) {
                String labelValue = resultSet.getString(label);
                int taskValue = resultSet.getInt(task);
                java.util.Date startDateValue = resultSet.getDate(startDate);
                DateTime startDateTimeValue = new DateTime(startDateValue.getTime());
                java.util.Date endDateValue = resultSet.getDate(endDate);
                DateTime endDateTimeValue = new DateTime(endDateValue.getTime());
                series.add(startDateTimeValue, endDateTimeValue, order, labelValue);
                taskValues.put(taskValue, order);
                if (hasNextTask) {
                    if (resultSet.getObject(nextTask) != null) {
                        int nextTaskValue = resultSet.getInt(nextTask);
                        nextTaskValues.add(nextTaskValue);
                    } else {
                        nextTaskValues.add(null);
                    }
                } else {
                    nextTaskValues.add(null);
                }
                order++;
            }
            // converte o codigo da proxima tarefa na posicao da tarefa na serie
            ValueList nextTaskList = series.getNextTasks();
            Integer aux = 0;
            for (int i = 0; i < nextTaskValues.size(); i++) {
                aux = (Integer) taskValues.get(nextTaskValues.get(i));
                if (aux != null) {
                    nextTaskList.setValue(i, (int) aux);
                } else {
                    nextTaskList.setValue(i, -1.0);
                }
            }
            series.getConnectingPen().setVisible(true);
            series.getConnectingPen().assign(series.getLinePen());
            series.getConnectingPen().setUsesVisible(true);
        } finally {
            DBConnection.close(resultSet);
        }
    }

    /**
     * Configura as Series do Grafico Line
     *
     * @param series Line
     */
    public void fillChart(Line series) throws Exception {
        setSeriesProperties(series);
        plotChart(series);
    }

    /**
     * Retorna os valores para compor a serie caso a serie contenha uma regra java
     *
     * @param resultSetType tipo de regra java de dados que deve ser buscada
     * @param criteria      lista de parametros passados para a chamada http ao componente
     * @return ResultSet
     */
    private ResultSet getGanttResultSet(int resultSetType, Criteria criteria) throws Exception, SQLException {
        ResultSet rs = null;
        // define o nome dos campos padrao ara chart gantt que contem ResultSets
        // campo etiqueta
        com_2.setProperty(ComponentProperty.CAMPO_ETIQUETA, LABEL_FIELD);
        // campo tarefa
        com_2.setProperty(ComponentProperty.CAMPO_TAREFA, TASK_FIELD);
        // campo data inicial
        com_2.setProperty(ComponentProperty.CAMPO_DATA_INICIO, START_DATE_FIELD);
        // campo data final
        com_2.setProperty(ComponentProperty.CAMPO_DATA_FIM, END_DATE_FIELD);
        // campo proxima tarefa
        com_2.setProperty(ComponentProperty.CAMPO_PROXIMA_TAREFA, NEXT_TASK_FIELD);
        // recupera os valores das linhas pois Java Rule sempre retorna uma lista de linhas
        Object obj = executeGetDataListRule(resultSetType, criteria);
        if (obj instanceof List) {
            List listValues = List.class.cast(obj);
            // se a lista de resultados nao estiver vazia
            if (listValues.size() > 0) {
                // recupera ou os nomes das colunas do resultset da webfacilitator rule
                List<String> fieldNames = new ArrayList<String>(2);
                // campo etiqueta
                fieldNames.add(LABEL_FIELD);
                // campo tarefa
                fieldNames.add(TASK_FIELD);
                // campo data inicial
                fieldNames.add(START_DATE_FIELD);
                // campo data final
                fieldNames.add(END_DATE_FIELD);
                // campo proxima tarefa
                fieldNames.add(NEXT_TASK_FIELD);
                // recupera ou os tipos ordinais das colunas do resultset da webfacilitator rule
                List<Integer> fieldTypes = new ArrayList<Integer>(4);
                // campo etiqueta
                fieldTypes.add(Types.VARCHAR);
                // campo tarefa
                fieldTypes.add(Types.INTEGER);
                // campo data inicial
                fieldTypes.add(Types.DATE);
                // campo data final
                fieldTypes.add(Types.DATE);
                // campo proxima tarefa
                fieldTypes.add(Types.INTEGER);
                // cria o resultset em memoria para ser utilizado pela serie
                rs = new CachedRowSetImpl2();
                // popula o resultset em memoria com os dados retornados pela java rule
                CachedRowSetImpl2.class.cast(rs).populateList(fieldNames, fieldTypes, listValues);
                // move o cursor para o primeiro registro
                rs.beforeFirst();
            } else {
                rs = getSeriesResultSet();
            }
        } else {
            rs = getSeriesResultSet();
        }
        return rs;
    }

    /**
     * Insere itens no Grafico BarSeries
     *
     * @param series BarSeries
     */
    public void plotChartLegacy(Bar series) throws Exception {
        ResultSet resultSet = null;
        try {
            switch (com_2.getPropertyAsInt(ComponentProperty.ORIGEM_DADOS)) {
                case RESULTSET:
                    // conteudo da series via ResultSet
                    resultSet = getSeriesResultSet();
                    break;
                case FLOW:
                    // conteudo da serie via Java Rule
                    resultSet = getBarAndPieResultSet(RESULTSET, null);
                    break;
                default:
                    break;
            }
            setMarks(series);
            // faz o mapeamento dos campos padrao de etiqueta e valor
            String label = com_2.getProperty(ComponentProperty.CAMPO_ETIQUETA);
            boolean hasLabel = label.length() > 0;
            String value = com_2.getProperty(ComponentProperty.CAMPO_VALOR);
            // para cada linha do resultado da consulta
            while (resultSet.next()) {
                if (hasLabel) {
                    String labelValue = resultSet.getString(label);
                    boolean hasLabelValue = labelValue != null && labelValue.length() > 0;
                    if (hasLabelValue) {
                        series.add(resultSet.getDouble(value), labelValue);
                    } else {
                        series.add(resultSet.getDouble(value));
                    }
                } else {
                    series.add(resultSet.getDouble(value));
                }
            }
        } finally {
            DBConnection.close(resultSet);
        }
    }

    /**
     * Configura as marcas da serie
     *
     * @param series Series
     */
    public void setMarks(Series series) {
        series.getMarks().setVisible(com_2.getPropertyAsBool(ComponentProperty.MOSTRAR_MARCAS));
        switch (com_2.getPropertyAsInt(ComponentProperty.CONTEUDO_MARCAS)) {
            case LABEL:
                series.getMarks().setStyle(MarksStyle.LABEL);
                break;
            case LABELPERCENT:
                series.getMarks().setStyle(MarksStyle.LABELPERCENT);
                break;
            case LABELPERCENTTOTAL:
                series.getMarks().setStyle(MarksStyle.LABELPERCENTTOTAL);
                break;
            case LABELVALUE:
                series.getMarks().setStyle(MarksStyle.LABELVALUE);
                break;
            case LEGEND:
                series.getMarks().setStyle(MarksStyle.LEGEND);
                break;
            case PERCENT:
                series.getMarks().setStyle(MarksStyle.PERCENT);
                break;
            case PERCENTTOTAL:
                series.getMarks().setStyle(MarksStyle.PERCENTTOTAL);
                break;
            case VALUE:
                series.getMarks().setStyle(MarksStyle.VALUE);
                break;
            case XVALUE:
                series.getMarks().setStyle(MarksStyle.XVALUE);
                break;
            case XY:
                series.getMarks().setStyle(MarksStyle.XY);
                break;
            default:
                series.getMarks().setStyle(MarksStyle.VALUE);
                break;
        }
    }

    /**
     * Monta a serie de acordo com o tipo de grafico do componente.
     */
    public void designSerie(TChart chart) throws Exception {
        switch (Integer.parseInt(com_2.getProperty(ComponentProperty.TIPO_GRAFICO))) {
            case HTMLChart.LINE_CHART:
                Line line = new Line(chart.getChart());
                setDisposition(line);
                fillChart(line);
                break;
            case HTMLChart.BAR_CHART:
                Bar bar = new Bar(chart.getChart());
                setDisposition(bar);
                fillChart(bar);
                break;
            case HTMLChart.PIE_CHART:
                Pie pie = new Pie(chart.getChart());
                fillChart(pie);
                break;
            case HTMLChart.AREA_CHART:
                Area area = new Area(chart.getChart());
                setDisposition(area);
                fillChart(area);
                break;
            case HTMLChart.HORIZONTAL_LINE:
                HorizLine horizLine = new HorizLine(chart.getChart());
                setDisposition(horizLine);
                fillChart(horizLine);
                break;
            case HTMLChart.HORIZONTAL_BAR:
                HorizBar horizBar = new HorizBar(chart.getChart());
                setDisposition(horizBar);
                fillChart(horizBar);
                break;
            case HTMLChart.HORIZONTAL_AREA:
                HorizArea horizArea = new HorizArea(chart.getChart());
                setDisposition(horizArea);
                fillChart(horizArea);
                break;
            case HTMLChart.GANTT_CHART:
                Gantt gantt = new Gantt(chart.getChart());
                fillChart(gantt);
                break;
            case HTMLChart.BUBBLE_CHART:
                Bubble bubble = new Bubble(chart.getChart());
                fillChart(bubble);
                break;
            case HTMLChart.FAST_LINE_CHART:
                FastLine fastLine = new FastLine(chart.getChart());
                fillChart(fastLine);
        }
    }

    /**
     * Retorna os valores para compor a serie caso a serie contenha uma regra java
     *
     * @param resultSetType tipo de regra java de dados que deve ser buscada
     * @param criteria      lista de parametros passados para a chamada http ao componente
     * @return ResultSet
     */
    private ResultSet getBarAndPieResultSet(int resultSetType, Criteria criteria) throws Exception, SQLException {
        ResultSet rs = null;
        // define o nome dos campos padrao ara series que contem ResultSets
        // campo etiqueta
        com_2.setProperty(ComponentProperty.CAMPO_ETIQUETA, LABEL_FIELD);
        // campo valor
        com_2.setProperty(ComponentProperty.CAMPO_VALOR, VALUE_FIELD);
        // recupera os valores das linhas pois Java Rule sempre retorna uma lista de linhas
        Object obj = executeGetDataListRule(resultSetType, criteria);
        if (obj instanceof Map || obj instanceof List) {
            if (obj instanceof Map) {
                // se o resultSetType for RESULTSET nao se recupera um mapa
                Map<Object, Object> map = (Map<Object, Object>) Map.class.cast(obj);
                List listValues = null;
                if (map.size() == 0) {
                    listValues = Collections.emptyList();
                } else {
                    // recupera a lista de propriedades do mapa
                    Set<Object> values = map.keySet();
                    Object[] arrValues = new Object[1];
                    listValues = new ArrayList<Object>(map.size());
                    for (Object obj2 : values) {
                        arrValues[0] = obj2;
                        List listValues2 = new ArrayList(2);
                        listValues2.add(arrValues[0]);
                        listValues2.add(map.get(arrValues[0]));
                        listValues.add(listValues2);
                    }
                    map.clear();
                }
                obj = listValues;
            }
            if (obj instanceof List) {
                List listValues = List.class.cast(obj);
                // se a lista de resultados nao estiver vazia
                if (listValues.size() > 0) {
                    // recupera ou os nomes das colunas do resultset da webfacilitator rule
                    List<String> fieldNames = new ArrayList<String>(2);
                    // campo etiqueta
                    fieldNames.add(LABEL_FIELD);
                    // campo valor
                    fieldNames.add(VALUE_FIELD);
                    // recupera ou os tipos ordinais das colunas do resultset da webfacilitator rule
                    List<Integer> fieldTypes = new ArrayList<Integer>(2);
                    // campo etiqueta
                    fieldTypes.add(Types.VARCHAR);
                    // campo valor
                    fieldTypes.add(Types.DOUBLE);
                    // cria o resultset em memoria para ser utilizado pela serie
                    rs = new CachedRowSetImpl2();
                    // popula o resultset em memoria com os dados retornados pela java rule
                    CachedRowSetImpl2.class.cast(rs).populateList(fieldNames, fieldTypes, listValues);
                    // move o cursor para o primeiro registro
                    rs.beforeFirst();
                } else {
                    rs = getSeriesResultSet();
                }
            } else {
                rs = getSeriesResultSet();
            }
        } else {
            rs = getSeriesResultSet();
        }
        return rs;
    }

    /**
     * Retorna os valores para compor a serie caso a serie contenha uma regra java
     *
     * @param resultSetType tipo de regra java de dados que deve ser buscada
     * @param criteria      lista de parametros passados para a chamada http ao componente
     * @return ResultSet
     */
    private ResultSet getBubbleResultSet(int resultSetType, Criteria criteria) throws Exception, SQLException {
        ResultSet rs = null;
        // define o nome dos campos padrao ara series que contem ResultSets
        // campo etiqueta
        com_2.setProperty(ComponentProperty.CAMPO_ETIQUETA, LABEL_FIELD);
        // campo valor
        com_2.setProperty(ComponentProperty.CAMPO_VALOR, VALUE_FIELD);
        // campo valor de y
        com_2.setProperty(ComponentProperty.CAMPO_VALOR_Y, Y_VALUE_FIELD);
        // campo valor do raio
        com_2.setProperty(ComponentProperty.CAMPO_VALOR_RAIO, RADIUS_FIELD);
        // recupera os valores das linhas pois Java Rule sempre retorna uma lista de linhas
        Object obj = executeGetDataListRule(resultSetType, criteria);
        if (obj instanceof List) {
            List listValues = List.class.cast(obj);
            // se a lista de resultados nao estiver vazia
            if (listValues.size() > 0) {
                // recupera ou os nomes das colunas do resultset da webfacilitator rule
                List<String> fieldNames = new ArrayList<String>(2);
                // campo etiqueta
                fieldNames.add(LABEL_FIELD);
                // campo valor
                fieldNames.add(VALUE_FIELD);
                // campo valor de y
                fieldNames.add(Y_VALUE_FIELD);
                // campo valor do raio
                fieldNames.add(RADIUS_FIELD);
                // recupera ou os tipos ordinais das colunas do resultset da webfacilitator rule
                List<Integer> fieldTypes = new ArrayList<Integer>(4);
                // campo etiqueta
                fieldTypes.add(Types.VARCHAR);
                // campo valor
                fieldTypes.add(Types.DOUBLE);
                // campo valor de y
                fieldTypes.add(Types.DOUBLE);
                // campo valor do raio
                fieldTypes.add(Types.DOUBLE);
                // cria o resultset em memoria para ser utilizado pela serie
                rs = new CachedRowSetImpl2();
                // popula o resultset em memoria com os dados retornados pela java rule
                CachedRowSetImpl2.class.cast(rs).populateList(fieldNames, fieldTypes, listValues);
                // move o cursor para o primeiro registro
                rs.beforeFirst();
            } else {
                rs = getSeriesResultSet();
            }
        } else {
            rs = getSeriesResultSet();
        }
        return rs;
    }

    /**
     * Configura as Series do Grafico AreaSeries
     *
     * @param series AreaSeries
     */
    public void fillChart(Area series) throws Exception {
        setSeriesProperties(series);
        plotChart(series);
    }

    /**
     * Configura as Series do Grafico AreaSeries
     *
     * @param series AreaSeries
     */
    public void setSeriesProperties(Area series) {
        series.setStairs(com_2.getPropertyAsBool(ComponentProperty.DEGRAU));
        setSeriesProperties((Series) series);
    }

    /**
     * Configura as Series do Grafico GanttSeries
     *
     * @param series GanttSeries
     */
    public void fillChart(Gantt series) throws Exception {
        setSeriesProperties(series);
        plotChart(series);
    }

    /**
     * Verifica se a coluna mapeada no ResultSet para determinado campo possui um
     * valor do tipo String
     *
     * @param resultSet ResultSet
     * @param column    String identificador do campo
     * @return int verdadeiro se a coluna mapeada pelo parametro column no ResultSet resultSet contem um valor do tipo String
     */
    private boolean isString(ResultSet resultSet, String column) throws SQLException {
        if (resultSet == null || column == null || column.length() <= 0)
            return false;
        int columnIndex = resultSet.findColumn(column);
        switch (resultSet.getMetaData().getColumnType(columnIndex)) {
            case Types.LONGVARCHAR:
            case Types.CHAR:
            case Types.VARCHAR:
                return true;
            default:
                return false;
        }
    }
}
