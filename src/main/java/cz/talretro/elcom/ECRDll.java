/*
 * Binds the native "ECR" cash register library through JNA with the stdcall convention. String
 * inputs are byte arrays passed as pointers, and text outputs are filled into caller-supplied byte
 * arrays capped by max_len. Most calls return an int status or count. After a call, errors are
 * read back separately through ECR_ErrorCode and ECR_ErrorText.
 */
package cz.talretro.elcom;

import com.sun.jna.Native;
import com.sun.jna.win32.StdCallLibrary;

/*
 * Interface to the native ECR library, implemented by JNA
 */
public interface ECRDll extends StdCallLibrary {

    /**
     * The library is loaded once, when the interface is first initialized; a load failure surfaces
     * on first use of INSTANCE.
     */
    static ECRDll INSTANCE = Native.loadLibrary("ECR", ECRDll.class);

    // check correct functions and types and get informations

    int ECR_TypeCount();

    int ECR_GetPluMaxCount(byte[] fEcr);

    /**
     * The description for type is written into karta, at most max_len bytes.
     */
    int ECR_TypeGet(int type, byte[] karta, int max_len);

    int ECR_ConfigSet(byte[] item, byte[] k_var);

    void ECR_ConfigGet(byte[] item, byte[] k_var, int max_len);

    void ECR_Clear();

    int ECR_ActionCorrect(byte[] k_ect, byte[] k_action);

    // action

    int ECR_Action(byte[] k_action, int fiscal);

    // open, abort, close and packets

    int ECR_Open();

    int ECR_OpenCorrect(byte[] k_ecr, byte[] k_com);

    int ECR_Close();

    void ECR_Abort();

    int ECR_Send();

    int ECR_Update();

    int ECR_Receive();

    // head and data

    void ECR_HeadRemoveAll();

    void ECR_HeadAdd(byte[] k_item);

    /**
     * Header and data entries are read back by index into the supplied buffer.
     */
    void ECR_HeadGet(int k_index, byte[] k_var, int max_len);

    int ECR_HeadCount();

    void ECR_DataRemoveAll();

    void ECR_DataHeadSet(byte[] k_head, byte[] k_var);

    void ECR_DataHeadGet(byte[] k_head, byte[] k_var, int max_len);

    void ECR_DataAdd(byte[] item);

    void ECR_DataGet(int k_index, byte[] k_var, int max_len);

    int ECR_DataCount();

    int ECR_ErrorCode();

    int ECR_ErrorLevel();

    /**
     * Parameter order differs from the other getters: the output buffer and its length come before
     * the error code.
     */
    void ECR_ErrorText(byte[] k_index, int max_len, int k_code);

    void ECR_ErrorWrite(int k_code);

    void ECR_DeleteLog();

    int ECR_TypePluCorrect(byte[] k_ecr, byte[] k_Pluid, byte[] k_ean);

    int ECR_AutoDetect();

    void ECR_IndexFieldSet(byte[] k_from, byte[] k_to);

    void ECR_IndexFieldRemoveAll();

    void ECR_GetIndex(byte[] k_var, int max_len);

    int ECR_ModemDialUp(byte[] k_zer);

    int ECR_ModemHangUp();

    int ECR_ModemStatus();
}
