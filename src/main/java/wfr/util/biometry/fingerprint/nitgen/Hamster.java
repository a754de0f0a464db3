package wfr.util.biometry.fingerprint.nitgen;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.Union;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.win32.StdCallLibrary;

import unnamed.a;

import wfr.util.biometry.Driver;

public class Hamster extends Driver {
	private String lastFIRText="";
	private String lastFIRImage="";

	private interface NBioBSP extends Library {
		NBioBSP INSTANCE = (NBioBSP)Native.loadLibrary((Platform.isWindows() ? a.a("") : a.a("")), NBioBSP.class);
		
		//NBioAPI_WINDOW_OPTION.WindowStyle
		public static final short NBioAPI_WINDOW_STYLE_POPUP = 0x00000000;
		public static final short NBioAPI_WINDOW_STYLE_INVISIBLE = 0x00000001;
		public static final short NBioAPI_WINDOW_STYLE_CONTINUOUS = 0x00000002;
		public static final int NBioAPI_WINDOW_STYLE_NO_FPIMG = 0x00010000;
		public static final int NBioAPI_WINDOW_STYLE_TOPMOST = 0x00020000;
		public static final int NBioAPI_WINDOW_STYLE_NO_WELCOME = 0x00040000;
		public static final int NBioAPI_WINDOW_STYLE_NO_TOPMOST = 0x00080000;
			
		// NBioAPI_FIR_HANDLE.Form
		public final static byte NBioAPI_FIR_FORM_HANDLE = 2;
		public final static byte NBioAPI_FIR_FORM_TEXTENCODE = 4;
		public final static byte NBioAPI_FIR_FORM_FULLFIR = 3;
		// End NBioAPI_FIR_HANDLE.Form
		
		public static final int NBioAPIERROR_NONE = 0;				// No error occurred

		public static final int NBioAPIERROR_INVALID_HANDLE = 1;		// The handle parameter is not a valid handle
		public static final int NBioAPIERROR_INVALID_POINTER = 2;		// The parameter pointer is invalid
		public static final int NBioAPIERROR_INVALID_TYPE = 3;			// The type is invalid
		public static final int NBioAPIERROR_FUNCTION_FAIL = 4;		// API function fail
		public static final int NBioAPIERROR_STRUCTTYPE_NOT_MATCHED = 5;	// The input parameter is not analysed
		public static final int NBioAPIERROR_ALREADY_PROCESSED = 6;		// The input parameter is already processed
		public static final int NBioAPIERROR_EXTRACTION_OPEN_FAIL = 7;		// Fail to open fingerprint engine
		public static final int NBioAPIERROR_VERIFICATION_OPEN_FAIL = 8;	// Fail to open verification engine
		public static final int NBioAPIERROR_DATA_PROCESS_FAIL = 9;		// Error in data process
		public static final int NBioAPIERROR_MUST_BE_PROCESSED_DATA = 10;	// Data may be corrupt. Check the data which should not processed yet
		public static final int NBioAPIERROR_INTERNAL_CHECKSUM_FAIL = 11;	// Internal integrity test fail
		public static final int NBioAPIERROR_ENCRYPTED_DATA_ERROR = 12;		// The data encrypted by a different application cannot be decrypted 	
		public static final int NBioAPIERROR_INIT_MAXFINGER = 100;	// Maximum number of enrolling a finger (Enroll API)
		public static final int NBioAPIERROR_INIT_SAMPLESPERFINGER = 101; //From the number to enroll each finger (Enroll / EnrollForVerification API)
		public static final int NBioAPIERROR_INIT_ENROLLQUALITY = 102; //Investigate the quality for registration (EnrollForVerification API)
		public static final int NBioAPIERROR_INIT_VERIFYQUALITY	= 103; //Check the quality of the Verify (Verify API)
		public static final int NBioAPIERROR_INIT_IDENTIFYQUALITY = 104;//Check the quality (Identify API)
		public static final int NBioAPIERROR_INIT_SECURITYLEVEL = 105; //Validate Security Level (All API)
		
		public static final int NBioAPIERROR_BASE_NSEARCH = 0x300;
		public static final int NBioAPIERROR_INIT_MAXCANDIDATE = (NBioAPIERROR_BASE_NSEARCH + 1); //If you search for more than the maximum Candidate
		public static final int NBioAPIERROR_NSEARCH_OPEN_FAIL = (NBioAPIERROR_BASE_NSEARCH + 2);
		public static final int NBioAPIERROR_NSEARCH_INIT_FAIL = (NBioAPIERROR_BASE_NSEARCH + 3); //If initialization fails
		public static final int NBioAPIERROR_NSEARCH_MEM_OVERFLOW = (NBioAPIERROR_BASE_NSEARCH + 4); //If a memory error occurs within the engine
		public static final int NBioAPIERROR_NSEARCH_SAVE_DB = (NBioAPIERROR_BASE_NSEARCH + 5); //If you do not have permission to access the saved file
		public static final int NBioAPIERROR_NSEARCH_LOAD_DB = (NBioAPIERROR_BASE_NSEARCH + 6); //when loading saved file fails
		public static final int NBioAPIERROR_NSEARCH_INVALD_TEMPLATE = (NBioAPIERROR_BASE_NSEARCH + 7); //Invalid Template is input
		public static final int NBioAPIERROR_NSEARCH_OVER_LIMIT = (NBioAPIERROR_BASE_NSEARCH + 8); //If it exceeds the maximum number of saved ID
		public static final int NBioAPIERROR_NSEARCH_IDENTIFY_FAIL = (NBioAPIERROR_BASE_NSEARCH + 9); //If search fails
		public static final int NBioAPIERROR_NSEARCH_LICENSE_LOAD = (NBioAPIERROR_BASE_NSEARCH + 10); //If license key file can not be loaded
		public static final int NBioAPIERROR_NSEARCH_LICENSE_EXPIRED = (NBioAPIERROR_BASE_NSEARCH + 12); //If the License Key has expired
		public static final int NBioAPIERROR_NSEARCH_LICENSE_KEY = (NBioAPIERROR_BASE_NSEARCH + 11); //When running with LicenseKey different from the Enrollee 
		public static final int NBioAPIERROR_NSEARCH_DUPLICATED_ID = (NBioAPIERROR_BASE_NSEARCH + 13); //If you have duplicate ID

		public static final int NBioAPIERROR_BASE_GENERAL = 0;			//000h   General error
		public static final int NBioAPIERROR_BASE_DEVICE = 256;			//100h   Device Category Error
		public static final int NBioAPIERROR_BASE_UI = 512;				//200h   GUI Category Error

		public static final int NBioAPIERROR_USER_CANCEL = (NBioAPIERROR_BASE_UI + 1);	// If the user canceled the action
		public static final int NBioAPIERROR_USER_BACK = (NBioAPIERROR_BASE_UI + 2);	// If the user goes to the previous step
		public static final int NBioAPIERROR_CAPTURE_TIMEOUT = (NBioAPIERROR_BASE_UI + 3);

		public static final int NBioAPIERROR_INVALID_DEVICE_ID = (NBioAPIERROR_BASE_DEVICE + 1);// If the Device ID is abnormal
		public static final int NBioAPIERROR_DEVICE_OPEN_FAIL = (NBioAPIERROR_BASE_DEVICE);// If the device can not open
		public static final int NBioAPIERROR_DEVICE_ALREADY_OPENED = (NBioAPIERROR_BASE_DEVICE + 3);	// If already device open
		public static final int NBioAPIERROR_DEVICE_NOT_OPENED = (NBioAPIERROR_BASE_DEVICE + 4);	// When trying to use a device is not open
		public static final int NBioAPIERROR_DEVICE_BRIGHTNESS = (NBioAPIERROR_BASE_DEVICE + 5);
		public static final int NBioAPIERROR_DEVICE_CONTRAST = (NBioAPIERROR_BASE_DEVICE + 6);
		public static final int NBioAPIERROR_DEVICE_GAIN = (NBioAPIERROR_BASE_DEVICE + 7);
		public static final int NBioAPIERROR_WRONG_DEVICE_ID = (NBioAPIERROR_BASE_DEVICE + 2);// If the device's Device ID and the ID to run different

		public static final short NBioAPI_FIR_PURPOSE_VERIFY = 0x0001;
		public static final short NBioAPI_FIR_PURPOSE_IDENTIFY = 0x0002;
		public static final short NBioAPI_FIR_PURPOSE_ENROLL = 0x0003;
		public static final short NBioAPI_FIR_PURPOSE_ENROLL_FOR_VERIFICATION_ONLY = 0x0004;
		public static final short NBioAPI_FIR_PURPOSE_ENROLL_FOR_IDENTIFICATION_ONLY = 0x0005;
		public static final short NBioAPI_FIR_PURPOSE_AUDIT = 0x0006;
		public static final short NBioAPI_FIR_PURPOSE_UPDATE	= 0x0007;
		
		public static final short NBioAPI_DEVICE_ID_NONE = 0;
		public static final short NBioAPI_DEVICE_ID_FDP02_0 = 1;
		public static final short NBioAPI_DEVICE_ID_FDU01_0 = 2;
		public static final short NBioAPI_DEVICE_ID_OSU02_0 = 3;
		public static final short NBioAPI_DEVICE_ID_FDU11_0 = 4;
		public static final short NBioAPI_DEVICE_ID_FSC01_0 = 5;
		public static final short NBioAPI_DEVICE_ID_AUTO_DETECT = (short)0x00FF;
		public static final int NBioAPI_TRUE = 1;
		public static final int NBioAPI_FALSE = 0;
		public static final int NBioAPI_MAX_DEVICE = 254;

		public static final int NBioAPI_DEVICE_NAME_FDU01 = 2;
		public static final int NBioAPI_DEVICE_NAME_FDP02 = 1;

		public static final int NBioAPI_FIR_SECURITY_LEVEL_NORMAL = 5;
		public static final int NBioAPI_FIR_SECURITY_LEVEL_ABOVE_NORMAL = 6;
		public static final int NBioAPI_FIR_SECURITY_LEVEL_HIGH = 7;		// Security is set to High
		public static final int NBioAPI_FIR_SECURITY_LEVEL_HIGHER = 8;		// Security is higher.
		public static final int NBioAPI_FIR_SECURITY_LEVEL_HIGHEST = 9;	// Security is set to Highest.
		public static final int NBioAPI_FIR_SECURITY_LEVEL_BELOW_NORMAL = 4;	// Security is slightly lower than normal
		public static final int NBioAPI_FIR_SECURITY_LEVEL_LOW = 3;		// Security is set to Lower.
		public static final int NBioAPI_FIR_SECURITY_LEVEL_LOWER = 2;		// Security is set to Very low.
		public static final int NBioAPI_FIR_SECURITY_LEVEL_LOWEST = 1;		// Security is set to Lowest.

		public class NBioAPI_IMAGE_DATA extends Structure {
			public int Length; //(UNSIGNED LONG ) 
			public String Data; //(LPTSTR) 
		}

		public class NBioAPI_AUDIT_DATA extends Structure {
			public byte FingerID;
			public int Length;
			public NBioAPI_IMAGE_DATA[] Image = new NBioAPI_IMAGE_DATA[1]; //(NBioAPI_IMAGE_DATA *);(void *)
		}

		public class NBioAPI_EXPORT_AUDIT_DATA extends Structure {
			public byte SamplesPerFinger;
			public byte FingerNum;
			public int Length;
			public int ImageWidth;
			public int ImageHeight;
			public NBioAPI_AUDIT_DATA[] AuditData = new NBioAPI_AUDIT_DATA[1]; // (NBioAPI_AUDIT_DATA *);(void *)
			public int Reserved2;
		}

		int NBioAPI_Init(IntByReference hDevice);
		
		int NBioAPI_Terminate(int hDevice);
		
		class InputFirUnion extends Union {
			public Pointer FIR;
			public Integer FIRinBSP;
			public NBioAPI_FIR_TEXTENCODE TextFIR;
		}

		class NBioAPI_INPUT_FIR extends Structure {
			public byte Form;
			public IntByReference InputFir;
		}

		int NBioAPI_Enroll(int hDevice, IntByReference fir, IntByReference auditData, NBioAPI_FIR_PAYLOAD payload, int Timeout, IntByReference hNewFIR, NBioAPI_WINDOW_OPTION winOption);
		
		int NBioAPI_Capture(int hDevice, short Purpose, IntByReference hCapturedFIR, int Timeout, IntByReference hAuditData, NBioAPI_WINDOW_OPTION winOption);

		int NBioAPI_OpenDevice(int hDevice, short DeviceID);

		int NBioAPI_CloseDevice(int hDevice, short DeviceID);
		
		int NBioAPI_FreeFIRHandle(int hDevice, int hFIR);

		int NBioAPI_NBioBSPToImage(int hDevice, NBioAPI_INPUT_FIR inputFIR, NBioAPI_EXPORT_AUDIT_DATA exportAuditData);

		int NBioAPI_GetTextFIRFromHandle(int hDevice, int hInputFIR, NBioAPI_FIR_TEXTENCODE textFIR, boolean isWideChar);
	
		public interface NBioAPI_WINDOW_CALLBACK_0 extends StdCallLibrary.StdCallCallback {
			int callback(NBioAPI_WINDOW_CALLBACK_PARAM_0 CallbackParam0, Pointer CallbackParam1);
		}

		public class NBioAPI_WINDOW_CALLBACK_PARAM_0 extends Structure {
			public String lpImageBuf; // (PCHAR) (unsigned long)
			public int dwQuality; //(unsigned long)
			public Pointer lpReserved;
		}

		public interface NBioAPI_WINDOW_CALLBACK_1 extends StdCallLibrary.StdCallCallback {
			public short callback(NBioAPI_WINDOW_CALLBACK_PARAM_1 CallbackParam0, Pointer CallbackParam1);
		}

		public class NBioAPI_WINDOW_CALLBACK_PARAM_1 extends Structure {
			public int dwResult; //(unsigned long)
			public Pointer lpReserved;
		}

		public class NBioAPI_CALLBACK_INFO_0 extends Structure {
			public int CallBackType;
			public Pointer UserCallBackParam;
			public NBioAPI_WINDOW_CALLBACK_0 CallBackFunction;
		}


		public class NBioAPI_CALLBACK_INFO_1 extends Structure {
			public int CallBackType;
			public Pointer UserCallBackParam;
			public NBioAPI_WINDOW_CALLBACK_1 CallBackFunction;
		}

		public class NBioAPI_WINDOW_OPTION_2 extends Structure {
			public char[] DisableFingerForEnroll = new char[10];
			public char[] FPForeColor = new char[3];
			public char[] FPBackColor = new char[3];
			public Pointer Reserved2; // (void*)
			public int[] Reserved1 = new int[4];
		}

		public class NBioAPI_WINDOW_OPTION extends Structure {
			public int WindowStyle;
			public int ParentWnd; //(HWND)
			public String CancelMsg;
			public int Length;
			public NBioAPI_CALLBACK_INFO_0 CaptureCallBackInfo;//void*
			public NBioAPI_CALLBACK_INFO_1 FinishCallBackInfo;//void*
			public NBioAPI_WINDOW_OPTION_2 Option2;
			public String CaptionMsg;
			public int FingerWnd; // (HWND*)
		}

		public class NBioAPI_FIR_PAYLOAD extends Structure {
			public int Length;
			public String Data;
		}

		public class NBioAPI_FIR_TEXTENCODE extends Structure {
			public String TextFIR;
			public boolean IsWideChar;
		}

	}
	
	@Override
	public boolean capture(int purpose/*1: Enroll, otherwise Audit*/, int timeOut) throws BiometricDriverError {			

		Native.setProtected(true);
		IntByReference hDeviceRef = new IntByReference(); //(int)
		NBioBSP.INSTANCE.NBioAPI_Init(hDeviceRef);
		int hDevice = hDeviceRef.getValue();

		// A zero timeout is passed to the device as -1
		if(timeOut==0) timeOut=-1;

		try {
			int resultOpen = NBioBSP.INSTANCE.NBioAPI_OpenDevice(hDevice, NBioBSP.NBioAPI_DEVICE_ID_AUTO_DETECT);
			if (resultOpen != NBioBSP.NBioAPIERROR_NONE) {
				throw new BiometricDriverError(a.a(""));
			}
			else {
				try {
					int result = 0;
					int hCapturedFIR = 0;

					NBioBSP.NBioAPI_WINDOW_OPTION winOpt = new NBioBSP.NBioAPI_WINDOW_OPTION();

					try {
						IntByReference OldhCapturedFIR = new IntByReference();

						NBioBSP.NBioAPI_CALLBACK_INFO_0 NBioAPI_CALLBACK_INFO_0 = new NBioBSP.NBioAPI_CALLBACK_INFO_0();
						NBioAPI_CALLBACK_INFO_0.UserCallBackParam = null;
						NBioAPI_CALLBACK_INFO_0.CallBackType = 0;
						NBioAPI_CALLBACK_INFO_0.CallBackFunction = new NBioBSP.NBioAPI_WINDOW_CALLBACK_0() {
							@Override
							public int callback(NBioBSP.NBioAPI_WINDOW_CALLBACK_PARAM_0 CallbackParam0, Pointer CallbackParam1) {
								lastFIRImage = CallbackParam0.lpImageBuf;
								return NBioBSP.NBioAPIERROR_NONE;
							}
						};
						winOpt.CaptureCallBackInfo = NBioAPI_CALLBACK_INFO_0;

						short purposeInShort = NBioBSP.NBioAPI_FIR_PURPOSE_AUDIT;
						if(purpose==1) purposeInShort = NBioBSP.NBioAPI_FIR_PURPOSE_ENROLL;

						IntByReference hAuditData = new IntByReference();
						result = NBioBSP.INSTANCE.NBioAPI_Capture(hDevice, purposeInShort, OldhCapturedFIR, timeOut, hAuditData, winOpt);
						if (result != NBioBSP.NBioAPIERROR_NONE) {
							throw new BiometricDriverError(a.a("").concat(String.valueOf(result)).concat(a.a("")));
						}

						hCapturedFIR = OldhCapturedFIR.getValue();

						NBioBSP.NBioAPI_FIR_TEXTENCODE textFIR = new NBioBSP.NBioAPI_FIR_TEXTENCODE();
						NBioBSP.INSTANCE.NBioAPI_GetTextFIRFromHandle(hDevice, hCapturedFIR, textFIR, false);

						lastFIRText = textFIR.TextFIR;
						return true;
					} finally {
						NBioBSP.INSTANCE.NBioAPI_FreeFIRHandle(hDevice, hCapturedFIR);
					}
				} finally {
					// Close device when Connection succeeds
					int resultClose = NBioBSP.INSTANCE.NBioAPI_CloseDevice(hDevice, NBioBSP.NBioAPI_DEVICE_ID_AUTO_DETECT);
					if (resultClose != NBioBSP.NBioAPIERROR_NONE) {
						throw new BiometricDriverError(a.a(""));
					}
				}
			}
		} finally {
			NBioBSP.INSTANCE.NBioAPI_Terminate(hDevice);
		}
	}

	@Override
	public String getLastFIRText() {
		return lastFIRText;
	}

	@Override
	public String getLastFIRImage() {
		return "";
	}

}
