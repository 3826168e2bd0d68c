/*
 * Holds one outcome of EngineStatusChecker.checkInstallState as public fields the checker fills
 * after construction, and owner points back to that checker. Until then the defaults are zero,
 * false and a null package list.
 */
package com.raltetix.mvagent.engine.install;

public final class InstallResult {
    final EngineStatusChecker owner;
    public int executableEngine;
    public int requiredVersion;
    public boolean needWebInstall;
    public boolean wifiEngineUsable;
    public boolean supportable;
    public int status;
    public String[] rspermPackages;

    public InstallResult(EngineStatusChecker checker) {
        this.owner = checker;
        this.executableEngine = 0;
        this.status = 0;
        this.requiredVersion = 0;
        this.needWebInstall = false;
        this.wifiEngineUsable = false;
        this.supportable = false;
        this.rspermPackages = null;
    }
}
