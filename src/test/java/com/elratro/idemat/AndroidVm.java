package com.elratro.idemat;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Host glue, set in surefire's configuration: on a device the VM is named Dalvik, and Retrofit
 * reads that name to hand its callbacks to the main thread, as the app's update check expects.
 */
public class AndroidVm extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        System.setProperty("java.vm.name", "Dalvik");
    }
}
