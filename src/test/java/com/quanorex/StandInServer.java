package com.quanorex;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The stand-in server of stubs/, started as its Main starts it, in a class loader of its own: each start is as fresh
 * as a new process, while bots.jsonl and configs.txt stay in the working folder.
 */
class StandInServer {
    static final Path BOTS = Path.of("bots.jsonl");
    static final Path CONFIGS = Path.of("configs.txt");
    static final Path USERCACHE = Path.of("usercache.json");

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ClassLoader loader;
    private final Object server;
    private final Method console;
    private final Method tick;

    /** A start in an empty folder. */
    static StandInServer fresh() throws Exception {
        // Deleting usercache.json also makes the name cache forget earlier players.
        Files.deleteIfExists(BOTS);
        Files.deleteIfExists(CONFIGS);
        Files.deleteIfExists(USERCACHE);
        return new StandInServer();
    }

    /** A start with the files that an earlier start left. */
    StandInServer() throws Exception {
        // The folder or jar the mod's classes were built into.
        URL classes = Super_BOTS.class.getProtectionDomain().getCodeSource().getLocation();
        // Classes found there are loaded anew by this loader before the parent is asked, so each
        // start gets its own statics; the JDK and test libraries still come from the parent.
        loader = new URLClassLoader(new URL[]{classes}, getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded != null) return loaded;
                    try {
                        return findClass(name);
                    } catch (ClassNotFoundException e) {
                        return super.loadClass(name, resolve);
                    }
                }
            }
        };
        Class<?> main = loader.loadClass("net.minecraft.server.Main");
        // Auto-flush, so everything printed is in out before type reads it.
        server = main.getMethod("start", PrintStream.class).invoke(null, new PrintStream(out, true, StandardCharsets.UTF_8));
        console = main.getMethod("console", server.getClass(), String.class);
        tick = server.getClass().getMethod("tick");
    }

    /** Types the lines at the server console and returns what that printed. */
    String type(String... lines) throws Exception {
        // A char count of the decoded text, so only this call's output is returned.
        int before = printed().length();
        for (String line : lines) {
            console.invoke(null, server, line);
        }
        return printed().substring(before);
    }

    void tick(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            tick.invoke(server);
        }
    }

    String printed() {
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Lets the mod believe that the last real player left this many minutes ago. */
    void lastPlayerOnlineMinutesAgo(int minutes) throws Exception {
        // Loaded through this start's loader, so the field set is the one its mod reads, not the
        // test's own copy.
        Field field = loader.loadClass("com.quanorex.BotManager").getDeclaredField("lastPlayerOnlineTime");
        field.setAccessible(true);
        // 60,000 ms per minute as a long; 6 minutes sets it 360,000 ms back.
        field.setLong(null, System.currentTimeMillis() - minutes * 60_000L);
    }
}
