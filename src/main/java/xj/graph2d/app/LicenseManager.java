/*
 * Holds the application's single license state (mode, type, holder name and organization,
 * registration and expiration times, and the license text) and decides whether that license is
 * usable. verifyLicense parses a multi-line license text and checks three of its keys against
 * digests of the other fields. On success it fills the shared instance from getInstance, including
 * an expiration taken from the decoded first key. isLicenseValid and isExpired then compare that
 * state with the current clock. A floating expiration is added to the stored registration date, so
 * that date must be set before verifying.
 */
package xj.graph2d.app;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * LicenseManager is a "Singleton". 
 * There is only one instance of this class. 
 * The static "getInstance()" method must be used 
 * to obtain the instance of the LicenseManager.
 */
public class LicenseManager {
	/**
	 * Fixed prefixes and suffixes wrapped around the field strings before each digest in
	 * verifyLicense; changing any of them makes every previously issued license fail verification.
	 */
	protected static final String MM1 = "Gambit:";
	protected static final String MM2 = ":Sicilian";
	protected static final String MM3 = "Panda:";
	protected static final String MM4 = ":Amazon";
	protected static final String MM5 = "Atlantis:";
	protected static final String MM6 = ":Lavender";
	
	/**
	 * Created on the first getInstance call and shared by all later calls, including the one
	 * inside verifyLicense.
	 */
	protected static LicenseManager theInstance = null;
	protected LicenseMode licenseMode = LicenseMode.Unavailable;
	protected LicenseType licenseType = LicenseType.Evaluation;
	protected String name;
	protected String organization;
	/**
	 * Both times are milliseconds since the epoch, as from System.currentTimeMillis, and stay zero
	 * until set.
	 */
	protected long dateOfRegistration;
	protected long dateOfExpiration;
	
	protected String license;
	
	public static final long MILLISECONDS_IN_A_DAY = 24*60*60*1000L;
	public static final int MIN_DAYS = 14;
	public static final int MAX_DAYS = 3000; //~8 years
	public static final String RELEASE_DATE = "July 10, 2008";
	
	/**
	 * Only these two exact tokens map to Limited and Unlimited in setLicenseMode(String).
	 */
	private static final String LIMITED = "fc7d7d8027731c97b968edf0376cecdf";
	private static final String UNLIMITED = "8180af150efd417acbdac8e75b2b2abe";
	
	protected static final boolean debug = false;
	public enum LicenseMode {
		Unavailable, Limited, Unlimited;
	}
	
	public enum LicenseType {
		Default, Commercial, Evaluation, Academic, Full
	}
	
	public static LicenseManager getInstance() {
		if (theInstance == null) {
			theInstance = new LicenseManager();
		}
		return theInstance;
	}
	
	/**
	 * Null or any string other than the two tokens yields Unavailable.
	 */
	public void setLicenseMode(String mode) {
		if (mode != null) {
			if (LIMITED.equals(mode)) {
				this.licenseMode = LicenseMode.Limited;
			} else if (UNLIMITED.equals(mode)) {
				this.licenseMode = LicenseMode.Unlimited;
			} else {
				this.licenseMode = LicenseMode.Unavailable;				
			}
		} else {
			this.licenseMode = LicenseMode.Unavailable;
		}
	}
	
	public void setLicenseMode(LicenseMode mode) {
		this.licenseMode = mode;
	}
	
	public LicenseMode getLicenseMode() { return this.licenseMode; }
	
	public void setLicenseType(LicenseType licenseType) {
		this.licenseType = licenseType;
	}
	
	public LicenseType getLicenseType() { return this.licenseType; }
	
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getOrganization() { return organization; }
	public void setOrganization(String o) { this.organization = o; }
	
	/**
	 * Expiration counts from now, not from the previous expiration; a negative argument becomes 1
	 * ms, so the license expires almost at once.
	 */
	public void extend(long time) {
		if (time < 0) {
			time = 1;
		}
		dateOfExpiration = System.currentTimeMillis()+time;
	}
	
	public void extendDays(int days) {
		if (days < 0) {
			days = 1;
		}
		// The long constant widens the int days before multiplying, so MIN_DAYS of 14 gives
		// 1,209,600,000 ms with no int overflow.
		dateOfExpiration = System.currentTimeMillis()+(MILLISECONDS_IN_A_DAY*days);
	}
	
	public void registerDefault() {
		dateOfRegistration = System.currentTimeMillis();
		extendDays(MIN_DAYS);
	}
	
	public long getDateOfRegistration() {
		return dateOfRegistration;
	}
	public void setDateOfRegistration(long time) {
		dateOfRegistration = time;
	}
	
	public long getDateOfExpiration() {
		return dateOfExpiration;
	}
	public void setDateOfExpiration(long time) {
		dateOfExpiration = time;
	}
	
	public boolean isExpired() {
		// The comparison is strict, so the license still counts as unexpired in the very
		// millisecond of dateOfExpiration.
		return System.currentTimeMillis() > dateOfExpiration;
	}
	
	public boolean isLicenseValid() {
		// Unlimited ignores expiration, Limited needs an unexpired date, and Unavailable is never
		// valid.
		boolean isOK = this.licenseMode == LicenseMode.Unlimited || 
		               (this.licenseMode == LicenseMode.Limited && !isExpired());
		return isOK;
	}
	
	public String getLicense() {
		return license;
	}
	public void setLicense(String s) {
		license = s;
	}
	
	public boolean isEvaluation() {
		// True for the initial Evaluation type, or whenever no license text is stored.
		return licenseType == LicenseType.Evaluation || license == null;
	}
	
	public boolean isInitialized() {
		try {
			// Uses the default-locale date format. If RELEASE_DATE cannot be parsed the method
			// answers true; otherwise a registration of 0 answers false.
			DateFormat fmt = DateFormat.getDateInstance();
			Date releaseDate = fmt.parse(RELEASE_DATE);
			if (dateOfRegistration >= releaseDate.getTime()) {
				return true;
			} else {
				return false;
			}
		} catch (ParseException e) {
			return true;
		} 
	}
	
	public static boolean verifyLicense(String s) {
		return verifyLicense(s, false);
	}
	
	public static boolean verifyLicense(String s, boolean check) {
		if (s != null) {
			s = s.trim();
			// At least eight lines are needed, counting unrecognized ones. A later line with the
			// same prefix overwrites an earlier value, and absent fields stay empty.
			String[] ss = s.split("\n");
			if (check) {
				System.out.println("Verify license: "+ss.length);
			}
			if (ss != null && ss.length >= 8) {
				String name = "";
				String organization = "";
				String product = "";
				String key1 = "";
				String key2 = "";
				String key3 = "";
				String key4 = "";
				for(int i = 0; i < ss.length; i ++) {
					if (check) {
						System.out.println("Verify license: line["+i+"]: "+ss[i]);
					}
					if (ss[i] != null) {
						if (ss[i].startsWith("Name=")) {
							name = ss[i].substring(5);
						} else if (ss[i].startsWith("Product=")) {
							product = ss[i].substring(8);
						} else if (ss[i].startsWith("Organization=")) {
							organization = ss[i].substring(13);
						} else if (ss[i].startsWith("Key1=")) {
							key1 = ss[i].substring(5);
						} else if (ss[i].startsWith("Key2=")) {
							key2 = ss[i].substring(5);
						} else if (ss[i].startsWith("Key3=")) {
							key3 = ss[i].substring(5);
						} else if (ss[i].startsWith("Key4=")) {
							key4 = ss[i].substring(5);
						}
					}
				}
				// The digests form a chain: key2 covers name, organization, product and key1; key3
				// also covers key2; key4 also covers key3.
				String kk2 = MessageEncoder.digest(MM1+name+organization+product+key1+MM2);
				String kk3 = MessageEncoder.digest(MM3+name+product+key1+key2+MM4);
				String kk4 = MessageEncoder.digest(MM5+name+key1+key3+MM6);
				if (check) {
					System.out.println("name="+name);
					System.out.println("organization="+organization);
					System.out.println("product="+product);
					System.out.println("key1="+key1);
					System.out.println("key2="+key2);
					System.out.println("key3="+key3);
					System.out.println("key4="+key4);
					System.out.println("kkey2="+kk2);
					System.out.println("kkey3="+kk3);
					System.out.println("kkey4="+kk4);
				}
				if (key2.equals(kk2) && key3.equals(kk3) && key4.equals(kk4)) {
					long t = 0L;
					boolean fixed = true;
					try {
						// key1 decodes to a hexadecimal number, optionally prefixed "T+" for a
						// floating duration; for example "T+3e8" gives a floating 1000 ms.
						String tc = MessageEncoder.decode(key1);
						if (tc.startsWith("T+")) {
							fixed = false;
							tc = tc.substring(2);
						}
						t = Long.parseLong(tc, 16);
						// Check mode only prints the result and leaves the shared instance
						// unchanged, yet still returns true.
						if (check) {
							System.out.println("Valid "+(fixed?"fixed":"float")+" t="+t+"  "+Long.toHexString(t));
						} else {
							LicenseManager m = LicenseManager.getInstance();
							LicenseType lt = LicenseType.Default;
							// Tags are tested in this order, so a product naming both Academic and
							// Evaluation becomes Academic; a product with no tag gives Default.
							if (product.indexOf("[Academic]") >= 0) {
								lt = LicenseType.Academic;
							} else if (product.indexOf("[Evaluation]") >= 0) {
								lt = LicenseType.Evaluation;
							} else 	if (product.indexOf("[Full]") >= 0) {
								lt = LicenseType.Full;
							}
							m.setLicenseType(lt);
							m.setLicenseMode(LicenseMode.Limited);
							m.setName(name);
							m.setOrganization(organization);
							m.setLicense(s);
							// a floating license counts from the registration date
							if (!fixed && t != Long.MAX_VALUE) {
								// Uses whatever registration date is stored now; with the initial
								// 0 the expiration is t ms after the epoch. Long.MAX_VALUE skips
								// this addition, which would overflow to a negative time.
								m.setDateOfExpiration(m.getDateOfRegistration()+t);
							} else {
								m.setDateOfExpiration(t);
							}
						}
						return true;
					} catch (NumberFormatException e) {
						System.err.println(e);
					}
				}
			}
		}
		return false;
	}
	
	public static String encodeLong(long t) {
		// Encodes the hexadecimal text, so 255 becomes the encoding of "ff"; decodeLong reverses
		// it.
		return MessageEncoder.encode(Long.toHexString(t));
	}
	
	public static long decodeLong(String s) {
		try {
			String k3 = MessageEncoder.decode(s);
			long t = Long.parseLong(k3, 16);
			return t;
		} catch (NumberFormatException e) {
			// Undecodable input gives 0, which as an expiration time is already past.
			return 0L;
		}
	}
	
	/**
	 * Protected, so instances come from getInstance or from subclasses.
	 */
	protected LicenseManager() {
		licenseMode = LicenseMode.Unavailable;
	}
}
