/*
 * Works out which remote-control engine this device can run by combining its rooting state, the
 * signature of the system settings package and the engine packages that are installed.
 * checkInstallState runs a fixed sequence: it hashes the settings signature and picks the first
 * provider whose codes contain that hash. Each later field is then derived from the ones computed
 * before it, so the order inside that method must stay as it is. Engines are bit flags, 1 for an
 * allowed rsperm package and 2 for an srn and input package pair. The outcome is an InstallResult
 * filled from those fields, or a fixed negative one when the provider blocks this model and SDK
 * level.
 */
package com.raltetix.mvagent.engine.install;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Log;

import com.raltetix.common.misc.ShellSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.CodecRuleSetDefault;
import unnamed.CodecRuleSetIm;
import unnamed.CodecRuleSetMulti;
import unnamed.Logger2;
import unnamed.ProtocolFilter;
import unnamed.ProtocolFilterPrimary;
import unnamed.ProtocolFilterSecondary;

public final class EngineStatusChecker {
    protected Context context;
    private  final int RESULT_NO_ENGINE = 0;
    private  final int RESULT_ENGINE_PRESENT = 1;
    private  final String settingsPackage = "com.android.settings";
    private  final int retryLimit = 10;

    private int signKeyCode;
    private int requiredEngine;
    private int installedEngines;
    private boolean rooting;
    /**
     * Names of the rsperm packages counted by getInstalledEngine; cleared at the start of each
     * check and copied into the result.
     */
    private ArrayList rspermPackages;
    private ProtocolFilter[] engineProviders;
    private ProtocolFilter engineProvider;
    private int executableEngine;
    private boolean needWebInstall;
    private boolean wifiEngineUsable;
    private boolean supportable;
    private int rpltEngineStatus;
    private int requiredVersion;

    public EngineStatusChecker(Context context)
    {
        this.context = context;
        rspermPackages = new ArrayList();
        // Order matters: findEngineProvider takes the first provider in this array whose code list
        // contains the signature hash.
        engineProviders = new ProtocolFilter[5];
        engineProviders[0] = new CodecRuleSetMulti();
        engineProviders[1] = new ProtocolFilterPrimary();
        engineProviders[2] = new CodecRuleSetIm();
        engineProviders[3] = new ProtocolFilterSecondary();
        engineProviders[4] = new CodecRuleSetDefault();
    }

    public final InstallResult checkInstallState()
    {
        InstallResult result = null;
        rspermPackages.clear();
        rooting = isRooting();
        // Yields -999 when the lookup fails, so a provider then matches only if its codes include
        // -999.
        signKeyCode = getSignKeyCode("com.android.settings");

        // Must run before the getters below, which all read engineProvider.
        engineProvider = findEngineProvider();

        // Each step reads fields set by earlier ones: installed and required engines feed
        // executableEngine, which feeds wifiEngineUsable, which in turn feeds supportable.
        requiredEngine = getRequiredEngine();
        installedEngines = getInstalledEngine();
        executableEngine = getExecutableEngine();
        needWebInstall = isNeedWebInstall();
        wifiEngineUsable = isWifiEngineUsable();
        supportable = isSupportable();
        rpltEngineStatus = getRpltEngineStatus();
        requiredVersion = getRequiredVersion();
        boolean wifiNotSupported = isWifiNotSupported();

        // A blocked device gets the fixed result even when engines were found; the other fields
        // are still computed and logged.
        if(wifiNotSupported)
            result = buildNotInstalledResult();
        else
            result = buildInstalledResult();

        return result;
    }

    private ProtocolFilter findEngineProvider()
    {
        ProtocolFilter provider = null;
        for(int i = 0; i < engineProviders.length; ++i) {

            int[] codes = engineProviders[i].getCodes();

            for(int j = 0; j < codes.length; ++j) {
                if(signKeyCode == codes[j]) {
                    provider = engineProviders[i];
                    break;
                }
            }

            // The inner break only leaves the code loop, so this check is what stops the provider
            // loop on the first match.
            if(provider != null) {
                break;
            }
        }

        return provider;
    }

    private static boolean isRooting()
    {
        ShellSession session = ShellSession.getInstance();
        boolean rootingYn = session.isRooted();
        Logger2.error("isRooting : " + rootingYn);
        return rootingYn;
    }

    private int getSignKeyCode(String packageName)
    {
        int hashCode = -999;
        try
        {
            PackageManager pm = this.context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = pi.signatures;
            // Only the first signature is hashed, and the hash depends on the signature bytes.
            hashCode = signatures[0].hashCode();
            Logger2.error("signKeyCode : " + hashCode);
        }
        catch(Exception ex) {
            Logger2.error("sign_check_fail : (" + packageName + "), " + Log.getStackTraceString(ex));
            hashCode = -999;
        }
        return hashCode;
    }


    private int getRequiredEngine()
    {
        int engine;
        if(this.engineProvider != null) {
            // The required engine mask comes from the provider for this signature and the running
            // SDK level; with no provider it is 0, meaning none required.
            engine = this.engineProvider.getLevel(this.signKeyCode, Build.VERSION.SDK_INT);
            Logger2.error("getRequiredEngine : " + engine);
        } else {
            engine = 0;
            Logger2.error("getRequiredEngine : " + engine);
        }

        return engine;
    }

    private int getInstalledEngine()
    {
        int engines = 0;
        List list = this.getInstalledPackages2();
        if(list != null) {
            boolean rspermYn = false;
            boolean inputYn = false;
            boolean srnYn = false;

            for(Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                Object pkgInfoObj = iterator.next();
                // Entries are PackageInfo or ApplicationInfo depending on which listing
                // getInstalledPackages2 used; any other type gives an empty name that matches
                // nothing.
                String pkgName = "";
                if(pkgInfoObj instanceof PackageInfo) {
                    pkgName = ((PackageInfo)pkgInfoObj).packageName.toLowerCase();
                } else if(pkgInfoObj instanceof ApplicationInfo) {
                    pkgName = ((ApplicationInfo)pkgInfoObj).packageName.toLowerCase();
                }

                if(pkgName.contains("com.raltetix")) {
                    // This depends only on this app's own signature, so every package takes the
                    // same branch: with the matching key only rsperm.ntt names count, otherwise
                    // any rsperm name plus the srn and input names.
                    if(this.isSignedByOurKey() == 1) {
                        if(pkgName.contains("rsperm.ntt")) {
                            if(this.engineProvider != null) {
                                if(this.engineProvider.isAllowed(pkgName, Build.VERSION.SDK_INT)) {
                                    this.rspermPackages.add(pkgName);
                                    rspermYn = true;
                                }
                            } else {
                                this.rspermPackages.add(pkgName);
                                rspermYn = true;
                            }
                        }
                    } else {
                        if(pkgName.contains("rsperm")) {
                            if(this.engineProvider != null) {
                                if(this.engineProvider.isAllowed(pkgName, Build.VERSION.SDK_INT)) {
                                    this.rspermPackages.add(pkgName);
                                    rspermYn = true;
                                }
                            } else if(!pkgName.equals("com.raltetix.rsperm")) {
                                this.rspermPackages.add(pkgName);
                                rspermYn = true;
                            }
                        }

                        // The srn test excludes the bare com.raltetix.srn; a name containing srn
                        // is never tested for input, and input names exclude those with engine and
                        // the bare uinput package.
                        if(pkgName.contains("srn")) {
                            if(!pkgName.equals("com.raltetix.srn")) {
                                srnYn = true;
                            }
                        } else if(pkgName.contains("input") && !pkgName.contains("engine") && !pkgName.equals("com.raltetix.uinput")) {
                            inputYn = true;
                        }
                    }
                }
            }

            // Example: an allowed rsperm package alone gives 1, srn plus input packages give 2,
            // and all three give 3.
            if(rspermYn) {
                engines |= 1;
            }

            if(srnYn && inputYn) {
                engines |= 2;
            }
        }

        Logger2.error("getInstalledEngine : " + engines);
        Iterator pkgIterator = this.rspermPackages.iterator();

        while(pkgIterator.hasNext()) {
            String rspermPkgName = (String)pkgIterator.next();
            Logger2.error("rspermPkgNames : " + rspermPkgName);
        }

        return engines;
    }

    private int getExecutableEngine()
    {
        int engine;
        // Example: installed 3 and required 1 gives 1; installed 2 and required 1 share no bit, so
        // the installed mask 2 is returned. A required mask of 0 always falls back to the
        // installed mask.
        if((this.installedEngines & this.requiredEngine) > 0) {
            engine = this.requiredEngine;
            Logger2.error("getExecutableEngine : " + engine);
        } else {
            engine = this.installedEngines;
            Logger2.error("getExecutableEngine : " + engine);
        }

        return engine;
    }

    private boolean isNeedWebInstall()
    {
        boolean needInstall;
        // The provider decides from the signature hash and both masks; with no provider no web
        // install is needed.
        if(this.engineProvider != null && this.engineProvider.isValidPacket(this.signKeyCode, this.requiredEngine, this.installedEngines)) {
            needInstall = true;
            Logger2.error("isNeedWebInstall : " + needInstall);
        } else {
            needInstall = false;
            Logger2.error("isNeedWebInstall : " + needInstall);
        }

        return needInstall;
    }

    private boolean isWifiEngineUsable()
    {
        boolean usable;
        if(this.executableEngine > 0) {
            usable = true;
            Logger2.error("isWifiEngineUsable : " + (usable ? "true" : "false"));
        } else if(this.rooting && this.requiredEngine <= 0) {
            usable = true;
            Logger2.error("isWifiEngineUsable : " + (usable ? "true" : "false") + " (rooting : signkey doesn\'t match.)");
        } else {
            usable = false;
            Logger2.error("isWifiEngineUsable - " + (usable ? "true" : "false"));
        }

        return usable;
    }

    private boolean isSupportable()
    {
        boolean canSupport;
        if(this.wifiEngineUsable) {
            canSupport = true;
            Logger2.error("isSupportable : " + canSupport);
        } else if(this.requiredEngine > 0) {
            canSupport = true;
            Logger2.error("isSupportable : " + canSupport + " (If you install..)");
        } else {
            canSupport = false;
            Logger2.error("isSupportable : " + canSupport);
        }

        return canSupport;
    }

    /**
     * Codes follow the logged labels: 8 installed, 16 replaceable, 3 not installed but
     * installable, 5 not installable.
     */
    private int getRpltEngineStatus()
    {
        int status;
        if(this.requiredEngine > 0) {
            if((this.requiredEngine & this.installedEngines) > 0) {
                status = 8;
                Logger2.error("Registered, rpltEngineInstalled");
                return status;
            }

            // Replace case: the required mask wants bit 1, only bit 2 is installed, and the
            // provider is enabled. engineProvider is non-null here because a positive required
            // mask only comes from a provider.
            if((this.requiredEngine & 1) > 0 && (this.installedEngines & 2) > 0 && this.engineProvider.isEnabled()) {
                status = 16;
                Logger2.error("Replace, rpltEngineCanReplace");
                return status;
            }
        }

        // Reached when no engine is required or none of the required bits are installed; any
        // installed engine still counts as installed.
        if(this.installedEngines > 0) {
            status = 8;
            Logger2.error("Etc., rpltEngineInstalled");
        } else if(this.rooting && this.requiredEngine <= 0) {
            status = 8;
            Logger2.error("Rooting, rpltEngineInstalled (signkey doesn\'t match.)");
        } else if(this.requiredEngine > 0) {
            status = 3;
            Logger2.error("Registered, rpltEngineNotInstalled | rpltEngineCanInstall");
        } else {
            status = 5;
            Logger2.error("Etc. rpltEngineNotInstalled | rpltEngineCanNotInstall");
        }

        return status;
    }

    private int getRequiredVersion()
    {
        int version;
        if(this.engineProvider != null) {
            // The provider maps the signature hash and the required mask to a version; with no
            // provider it is 0.
            version = this.engineProvider.getMode(this.signKeyCode, this.requiredEngine);
            Logger2.error("getRequiredVersion : " + version);
        } else {
            version = 0;
            Logger2.error("getRequiredVersion : " + version);
        }

        return version;
    }

    private boolean isWifiNotSupported()
    {
        boolean blocked = false;
        if(this.engineProvider != null) {
            // Blocking is decided per device model and SDK level; with no provider nothing is
            // blocked.
            blocked = this.engineProvider.isBlocked(Build.MODEL, Build.VERSION.SDK_INT);
            if(blocked) {
                Logger2.error("-------- This device is not wifi-supported.  : (" + Build.MODEL + ", " + Build.VERSION.SDK_INT + ") --------");
            }
        }

        return blocked;
    }

    private InstallResult buildInstalledResult()
    {
        InstallResult result = new InstallResult(this);
        result.executableEngine = this.executableEngine;
        result.needWebInstall = this.needWebInstall;
        result.wifiEngineUsable = this.wifiEngineUsable;
        result.supportable = this.supportable;
        result.status = this.rpltEngineStatus;
        result.requiredVersion = this.requiredVersion;
        // Copies the name list into an array, so later clears of rspermPackages do not empty the
        // result.
        result.rspermPackages = toStringArray(this.rspermPackages);
        return result;
    }

    private InstallResult buildNotInstalledResult()
    {
        InstallResult ret = new InstallResult(this);
        ret.executableEngine = 0;
        ret.needWebInstall = false;
        ret.wifiEngineUsable = false;
        ret.supportable = false;
        // Same not-installable code that getRpltEngineStatus gives in its last case.
        ret.status = 5;
        ret.requiredVersion = 0;
        ArrayList tmpList = new ArrayList();
        ret.rspermPackages = toStringArray(tmpList);
        return ret;
    }

    private List getInstalledPackages2()
    {
        Object pkgInfoList = null;

        try {
            // Lists installed packages, repeating with GET_UNINSTALLED_PACKAGES if the list is
            // empty; if listing packages throws, the same two steps run with installed
            // applications, and null is returned if that throws too.
            pkgInfoList = this.context.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
            if(pkgInfoList != null && ((List)pkgInfoList).size() <= 0) {
                pkgInfoList = this.context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            }
        } catch (Exception packagesException) {
            try {
                pkgInfoList = this.context.getPackageManager().getInstalledApplications(PackageManager.GET_ACTIVITIES);
                if(pkgInfoList != null && ((List)pkgInfoList).size() <= 0) {
                    pkgInfoList = this.context.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
                }
            } catch (Exception applicationsException) {
                Logger2.errorException(applicationsException);
                pkgInfoList = null;
            }
        }

        return (List)pkgInfoList;
    }

    private static String getPackageName2(Object pkgInfoObj)
    {
        String pkgName = "";
        if(pkgInfoObj instanceof PackageInfo) {
            pkgName = ((PackageInfo)pkgInfoObj).packageName.toLowerCase();
        } else if(pkgInfoObj instanceof ApplicationInfo) {
            pkgName = ((ApplicationInfo)pkgInfoObj).packageName.toLowerCase();
        }

        return pkgName;
    }

    private static int getTargetSdk(Object pkgInfoObj)
    {
        int targetSdk = 0;
        if(pkgInfoObj instanceof PackageInfo) {
            ApplicationInfo applicationInfo = ((PackageInfo)pkgInfoObj).applicationInfo;
            if(applicationInfo != null) {
                targetSdk = applicationInfo.targetSdkVersion;
            }
        } else if(pkgInfoObj instanceof ApplicationInfo) {
            targetSdk = ((ApplicationInfo)pkgInfoObj).targetSdkVersion;
        }

        return targetSdk;
    }

    private static String[] toStringArray(List arrayList)
    {
        // Every element must be a String; an empty list gives an empty array, not null.
        String[] strArr = new String[arrayList.size()];
        if(arrayList.size() > 0) {
            for(int i = 0; i < arrayList.size(); ++i) {
                strArr[i] = (String)arrayList.get(i);
            }
        }

        return strArr;
    }

    private int isSignedByOurKey()
    {
        int signed = 0;
        PackageManager packageManager = this.context.getApplicationContext().getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(this.context.getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // Compares this app's own signature hash with a fixed value: 1 on a match, 0 on a
            // mismatch or a failed lookup.
            if(signatures[0].hashCode() == -380511539) {
                signed = 1;
            }
        } catch (Exception ex) {
            Logger2.errorException(ex);
        }

        return signed;
    }
}
