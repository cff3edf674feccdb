/*
 * Holds the update descriptor that IdematService.updates() returns: a release Version and a test
 * Version, both public fields that stay null until set.
 */
package com.elratro.idemat.backend;

public class Resourse {
    public Version release;
    public Version test;

    public Version getRelease() {
        return release;
    }

    public void setRelease(Version release) {
        this.release = release;
    }

    public Version getTest() {
        return test;
    }

    public void setTest(Version test) {
        this.test = test;
    }

    /**
     * Prints both versions through Version.toString, showing null for any version that was never
     * set.
     */
    @Override
    public String toString() {
        return "Resourse{" +
                "release=" + release +
                ", test=" + test +
                '}';
    }
}
