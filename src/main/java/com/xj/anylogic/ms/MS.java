/*
 * Starts an application class named by the first argument through reflection, after checking its
 * type, a launch time window and the launcher's own position at the bottom of the call stack.
 * Method, class and field names are rebuilt at run time by the private constructor, which unmasks
 * packed longs into text held in lookupName. Any throwable is caught, each trace in its cause
 * chain is trimmed of launcher frames, and reflective wrappers are peeled off before rethrowing.
 */
package com.xj.anylogic.ms;

import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.monitor.EncodedString;
import com.xj.anylogic.engine.internal.monitor.ExceptionWrapper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Random;

// Launches application by reflective calls.

public final class MS {

    public static void main(String[] args) throws Throwable {
        try {
            // Check minimal number of arguments.
            if (args.length < 1) {
                return;
            }
            // Check type of application object (at least).
            Class<?> appClass = Class.forName(args[0]);
            boolean isAgentTypeApp = Class.forName(new MS(6010791131116397686L, 7819616364927989666L, -8173625848483338288L, -4623963612140736033L, -6696113828533083066L, -4343343971783999502L).lookupName).isAssignableFrom(appClass);
            if (!isAgentTypeApp) {
                ExceptionWrapper.handleInvalidApplicationClass();
            }
            // Check that the launch happens within the allowed time window.
            if (args.length < 2) {
                return;
            }
            // The hex argument is a minute count since the epoch; for example "10" gives 16, so
            // the window opens at 960000 ms and closes before 1614321 ms. A bad hex value throws
            // NumberFormatException, which goes through the catch below.
            long clusterId = Integer.parseInt(args[1], 16);
            long now = new Date().getTime();
            if (now < clusterId * 60L*1000L || now >= clusterId * 60L*1000L + 654321) {
                return;
            }
            // Check origin of call to the launcher.
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            if (stackTrace.length == 0) {
                return;
            }
            // Index 0 is the top of the stack, so the last element is the thread's entry frame;
            // both its class and method name must match or the launch quietly stops.
            StackTraceElement lastElement = stackTrace[stackTrace.length - 1];
            if (!MS.class.getCanonicalName().equals(lastElement.getClassName())
                    || !new MS(2070650840960374047L, -5396173291598805892L).lookupName.equals(lastElement.getMethodName())) {
                return;
            }
            // Copy arguments.
            String[] userArgs;
            if (args.length > 2) {
                userArgs = new String[args.length - 2];
                System.arraycopy(args, 2, userArgs, 0, userArgs.length);
            } else {
                userArgs = new String[0];
            }
            // Initialize user arguments.
            try {
                // A public static field receives the extra arguments; on success userArgs is
                // nulled so the init method below is skipped, and on any failure that method is
                // called with them instead.
                appClass.getField(new EncodedString(new long[]{6041758078357238033L, 3799556219202871821L, 2860427858346108865L, 4049958398654710388L, -8780505461186257662L}).toString()).set(null, userArgs);
                userArgs = null;
            } catch (Exception e) {
                // The field is optional; failures are ignored.
            }
            // Launch the application.
            Constructor<?> appCtor;
            Object app;
            Method runMethod;
            Utilities.prepareBeforeExperimentStart_xjal(appClass);
            // Agent-type classes need a one-Object constructor, which receives null through the
            // single empty slot of new Object[1]; other classes use the no-arg constructor.
            appCtor = appClass.getConstructor((isAgentTypeApp ? new Class[]{Object.class} : new Class[0]));
            app = appCtor.newInstance(isAgentTypeApp ? new Object[1] : new Object[0]);
            if (userArgs != null) {
                Method initMethod = appClass.getMethod(new EncodedString(new long[]{5185012141518420603L, 3022258751300624347L, 5987019429829671534L, 5699804342727251446L, 5236011075919548892L}).toString(), String[].class);
                initMethod.invoke(app, new Object[]{userArgs});
            }
            if (isAgentTypeApp) {
                runMethod = appClass.getMethod(new MS(-7846406120794630402L, 3474191491549780378L).lookupName);
                runMethod.invoke(app);
            } else {
                // The run method here takes one parameter of a class found by name and is invoked
                // with null.
                runMethod = appClass.getMethod(new MS(7704560542056852051L, -6944759135732299487L).lookupName, Class.forName(new MS(4025960948200907489L, -8968340282874407055L, 680171155138535663L, -8693800369241285409L).lookupName));
                runMethod.invoke(app, new Object[]{null});
                return;
            }
        } catch (Throwable cause) {
            // Cut runner stack trace and rethrow.
            Throwable throwable = cause;
            while (cause != null) {
                StackTraceElement[] trace = cause.getStackTrace();
                if (trace.length != 0) {
                    // Count frames from the bottom of the trace up to the first frame of the application class.
                    int firstIndex = 0;
                    // Counts frames from the bottom until the first frame of the application
                    // class; with 10 frames and that frame at top index 6, firstIndex becomes 3.
                    while (firstIndex < trace.length && !args[0].equals(trace[trace.length - 1 - firstIndex].getClassName())) {
                        ++firstIndex;
                    }
                    if (firstIndex >= trace.length) {
                        // The application class was not found in the trace: strip the known launcher frames from the bottom instead.
                        firstIndex = 0;
                        // Only when the bottom frame has the expected entry method name are
                        // launcher frames skipped upward; otherwise firstIndex stays 0 and nothing
                        // is cut.
                        if (trace.length > 0 && new MS(-2460442615699702778L, 1157056152400401992L).lookupName.equals(trace[trace.length - 1].getMethodName())) {
                            // Advances past each frame whose method name is in the known set and
                            // stops at the first that is not; if all match, firstIndex reaches
                            // trace.length and the trace becomes empty.
                            while (trace.length > ++firstIndex) {
                                if (!(new MS(-9081344663415448252L, 7407340914703687129L).lookupName.equals(trace[trace.length - 1 - firstIndex].getMethodName())
                                        || new MS(-7518092466898918789L, -6842607658357435527L, 4580544346842343710L).lookupName.equals(trace[trace.length - 1 - firstIndex].getMethodName())
                                        || new MS(-6658077293708181478L, -4106723088935614696L, 6833345968511555604L).lookupName.equals(trace[trace.length - 1 - firstIndex].getMethodName())
                                        || new MS(-3953176465501349751L, -4672277649035114868L).lookupName.equals(trace[trace.length - 1 - firstIndex].getMethodName())
                                        || new MS(4148754913994445977L, 414610909553797431L, 5286187736400063125L).lookupName.equals(trace[trace.length - 1 - firstIndex].getMethodName())
                                        || new MS(-440954231931498996L, -3692808994994987750L, 6428123020720436597L).lookupName.equals(trace[trace.length - 1 - firstIndex].getMethodName())
                                        || new MS(-3841517367808033925L, -5677839500139917208L).lookupName.equals(trace[trace.length - 1 - firstIndex].getMethodName()))) {
                                    break;
                                }
                            }
                        }
                    }
                    // Keeps the top frames and drops the bottom firstIndex ones, so 10 frames with
                    // firstIndex 3 keep indices 0 to 6.
                    StackTraceElement[] newTrace = new StackTraceElement[trace.length - firstIndex];
                    System.arraycopy(trace, 0, newTrace, 0, newTrace.length);
                    cause.setStackTrace(newTrace);
                }
                cause = cause.getCause();
            }
            // Propagate original exception, unwrapping reflective wrappers.
            if (throwable.getCause() != null) {
                // The cause's trace was already trimmed in the loop above, so the rethrown cause
                // shows only application frames.
                if (throwable instanceof InvocationTargetException || throwable instanceof ExceptionInInitializerError) {
                    throw throwable.getCause();
                }
            }
            throw throwable;
        }
    }

    /**
     * Charset name built from character codes and used when decoding the unmasked bytes.
     */
    private static final String CHARSET_NAME = new String(new char[] { 0x55, 0x54, 0x46, 0x38 });


    /**
     * Reads up to eight bytes little-endian, with the byte at offset as least significant and
     * reads clipped at the buffer end; bytes 0x01, 0x02 give 0x0201.
     */
    private static final long unpackLong(byte[] buf, int offset) {
        long result = 0;
        int len = Math.min(buf.length, offset + 8);
        while (--len >= offset) {
            result = (result << 8) | (buf[len] & 0xFF);
        }
        return result;
    }

    /**
     * Writes the low byte first, so 0x0201 puts 1 then 2 and zeros after, stopping early at the
     * buffer end.
     */
    private static final void packLong(long val, byte[] buf, int offset) {
        int end = Math.min(buf.length, offset + 8);
        for (int i = offset ; i < end ; ++i) {
            buf[i] = (byte)val;
            val >>= 8;
        }
    }

    private final String lookupName;

    /**
     * The first long seeds Random and needs at least one element; a seed always yields the same
     * mask sequence, so each later long XORed with the next mask fills one 8-byte slot, giving 16
     * bytes for three longs.
     */
    private MS(long... opaque) {
        int len = opaque.length;
        byte[] buf = new byte[(len - 1) * 8];
        Random rnd = new Random(opaque[0]);
        for (int i = 1; i < len; ++i) {
            long mask = rnd.nextLong();
            packLong(mask ^ opaque[i], buf, 8 * (i - 1));
        }
        String tmpName;
        try {
            tmpName = new String(buf, CHARSET_NAME);
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        // Truncate at zero byte if present.
        int ind = tmpName.indexOf(0);
        if (ind != -1) {
            tmpName = tmpName.substring(0, ind);
        }
        this.lookupName = tmpName;
    }

}
