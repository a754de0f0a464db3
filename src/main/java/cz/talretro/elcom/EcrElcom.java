package cz.talretro.elcom;

import java.util.List;
import java.util.Map;

/**
 * Device-neutral cash register operations. The capability flags tell callers which operations and
 * item forms a given device supports.
 */
public interface EcrElcom {
    Map<String, ECR.Tax> getDPH() throws EcrException;

    /**
     * Get units from this device.
     *
     * @param defaultState if the new inserted units will have this state as default
     * @return map key - string representing number in elcom, value unit
     */
    Map<String,ECR.UNIT> getUNITS(boolean defaultState) throws EcrException;

    Map<String, String> getConfigs() throws EcrException;

    /**
     * Saves inserted units to local storage. This method is used for ECR devices, which doesn't permanently save inserted units into own storage.
     * Parameters will be saved as a name-value pair. Where name is a number of the unit as it was inserted into device as new unit.
     *
     * @param unitUsed used units
     * @throws EcrException if some error happen during writing units
     */
    void writeUNITs(Map<String, ECR.UNIT> unitUsed) throws EcrException;

    /**
     * @return If indexes used in device index items by zero (0,1,2...n) or by one(1,2,3....n)
     *         <p/>
     *         Indexing by zero is allowed only for Elcom devices
     */
    boolean isIndexedByZero();

    /**
     * Some devices (such as Elcom) can automatically calculate internal indexes, which uses to identify different items.
     * For example. Talretro uses code#1 and code#2 to identify kitchen items on Elcom device. Talretro takes code#1 as index in the elcom ECR.
     * The rule is that this index calculation is based on actual items in device. And Talretro doesn't count correct itemindex.
     * Talretro just set itemCode1 as index, then call some command, and parse result, which will set correct index in entity.
     * <p/>
     *
     * @return True if this ECR needs to persist item indexes into DB.
     *         <p/>
     *         For Elcom true is returned as Elcom automatically set their internal indexes
     *         <p/>
     *         For Indos and elo false is returned as indexes are directly set to items
     */
    boolean isNeedPersistUnits();

    /**
     * Some devices allows apply discount on item directly, some allows discounts only for sale, etc...
     *
     * @return true if discount can be used on items
     */
    boolean isDiscountOnItem();


    /**
     * Some devices allows zero price sale
     *
     * @return true if sales with zero price is allowed
     */
    boolean isZeroItemPossible();

    /**
     * Some devices doesn't allow close daily summary,
     *
     * @return true if it is possible to close daily summary
     */
    boolean isCloseDailySummaryEnabled();

    /**
     * Whether the device allows this is reported by isCloseDailySummaryEnabled.
     */
    void closeDailySummary() throws EcrException;

    /**
     * Items and their payments are passed together in a single call.
     */
    void saleItemOnline(List<ECR.SaleItem> items, List<ECR.Payment> payments) throws EcrException;

    /**
     * One payment code applies to all refunded items.
     */
    void refundItemOnline(List<ECR.SaleItem> items, String paymentCode) throws EcrException;

    FiscalInfo readFiscalInfo() throws EcrException;

    /**
     * Separate from close(), which closes the device itself.
     */
    void closeSale() throws EcrException;

    /**
     * Close this device (socket).
     *
     * @throws EcrException In case of closing error.
     */
    void close() throws EcrException;

    /**
     * Return info about this device.
     *
     * @return information about device.
     */
    String getDeviceInfo() throws EcrException;

    /**
     * Receives the request, response and error texts of this device.
     */
    void setLogger(ECRLogger ecrLogger);
}
