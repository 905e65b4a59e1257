/*
 * Drives the plugin end to end by typing console lines into a ConsoleServer that is built on a
 * fresh temporary folder before each test and stopped after it. The helper type clears the
 * captured output, runs its lines and returns only what they printed, so each assertion sees just
 * its own output. Files under plugins/BraviRia are written either directly, when the running
 * plugin must notice them itself (as with ccf reload), or through edit, which restarts the server
 * so that its start reads them. Player messages carry the server's "[to NAME] " prefix, and
 * colours appear as section signs.
 */
package braviria;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import server.ConsoleServer;

/** Drives the plugin through the console server, which loads it from plugin.yml as a server would. */
class BraviRiaTest {
    /**
     * The English refusal as Steve receives it; §c is the code the ChatColor stub gives RED.
     */
    private static final String REFUSAL = "[to Steve] §cYou don't have permission.\n";

    /**
     * JUnit gives each test a new empty folder, so every test begins with no plugin files and the
     * first start writes the defaults.
     */
    @TempDir
    File folder;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private ConsoleServer server;

    @BeforeEach
    void start() throws ReflectiveOperationException {
        // UTF-8 on both ends keeps the section sign and Cyrillic text intact when type decodes the
        // bytes.
        server = new ConsoleServer(folder, new PrintStream(printed, true, UTF_8));
    }

    @AfterEach
    void stop() {
        // The PluginManager is a single static object shared by all tests, so without
        // disablePlugin the handlers of earlier servers would stay registered and also answer
        // later events.
        server.stop();
    }

    /** Types the lines at the server's console and gives what it printed meanwhile. */
    private String type(String... lines) {
        // Drops earlier output, such as start-up messages, so the result holds only these lines.
        printed.reset();
        for (String line : lines) {
            server.run(line);
        }
        return printed.toString(UTF_8);
    }

    private Path file(String name) {
        return folder.toPath().resolve("plugins/BraviRia/" + name);
    }

    /** Writes a file of the data folder by hand, then restarts the server. */
    private void edit(String name, String text) throws IOException, ReflectiveOperationException {
        Files.createDirectories(file(name).getParent());
        Files.writeString(file(name), text);
        // The restart builds a new ConsoleServer, which reads the files again in onEnable; ops and
        // granted permissions live in that object, so they are lost and each test grants them
        // after its last edit.
        stop();
        start();
    }

    @Test
    void startWritesDefaultsAndKeepsTheOwnersValues() throws Exception {
        assertEquals("global:\n  enabled: true\n  debug: false\n  lang: en\n  console_lang: en\n",
                Files.readString(file("config.yml")));
        assertEquals("", Files.readString(file("formats.yml")));
        assertTrue(Files.readString(file("languages/en/game.yml")).contains("No_permission: You don't have permission.\n"));
        assertTrue(Files.readString(file("languages/en/console.yml")).contains("Starting_plugin: Starting plugin\n"));
        // Missing keys are filled back in while the owner's value is kept; with enabled false,
        // chat keeps the server's own "<%1$s> %2$s" format.
        edit("config.yml", "global:\n  enabled: false\n");
        assertEquals("global:\n  enabled: false\n  debug: false\n  lang: en\n  console_lang: en\n",
                Files.readString(file("config.yml")));
        assertEquals("<Steve> hi\n", type("Steve: hi"));
        // a config.yml that can't be read is left as the owner wrote it
        edit("config.yml", "global:\n  lang: [ru\n");
        assertEquals("global:\n  lang: [ru\n", Files.readString(file("config.yml")));
    }

    @Test
    void playersGetTheConfiguredLanguageOrEnglish() throws Exception {
        Files.createDirectories(file("languages/ru"));
        // Only the key this test needs is written.
        Files.writeString(file("languages/ru/game.yml"), "No_permission: Нет прав.\n");
        edit("config.yml", "global:\n  lang: ru\n");
        assertEquals("[to Steve] §cНет прав.\n", type("Steve: /ccf"));
        edit("config.yml", "global:\n  lang: de\n");
        // There is no languages/de folder, so English is used.
        assertEquals(REFUSAL, type("Steve: /ccf"));
        // a translation that can't be read is not overwritten; English stands in for it
        Files.writeString(file("languages/en/console.yml"), "Use: [oops\n");
        edit("languages/de/game.yml", "Use: [oops\n");
        assertEquals(REFUSAL, type("Steve: /ccf"));
        assertEquals("Use: [oops\n", Files.readString(file("languages/de/game.yml")));
        assertEquals("Use: [oops\n", Files.readString(file("languages/en/console.yml")));
    }

    @Test
    void ccfRefusesOrListsWhatTheSenderMayUse() {
        assertEquals(REFUSAL, type("Steve: /ccf"));
        // Only the commands Steve holds a permission for are listed.
        assertEquals("[to Steve] §a[CCF] Commands:\n[to Steve] §f/ccf addgroup - Create new format group\n",
                type("perm Steve ccf.addgroup", "Steve: /ccf"));
        assertEquals("[to Steve] §a[CCF] Unknown command\n", type("Steve: /ccf foo"));
        assertTrue(type("perm Steve ccf.commands", "Steve: /ccf foo")
                .startsWith("[to Steve] §a[CCF] Your permission ccf.commands is no longer supported.\n"));
        // an operator counts only with permissions granted by name, and is an operator again after
        assertEquals("[to Alex] §cYou don't have permission.\n", type("op Alex", "Alex: /braviria"));
        assertTrue(server.player("Alex").isOp());
    }

    @Test
    void reloadTakesFormatsEditedOnDisk() throws Exception {
        // Written without a restart, so the running plugin still has its old formats: the first
        // line uses the plugin's plain format, which differs from the server's "<Steve> hi".
        Files.writeString(file("formats.yml"), "vip:\n  format: '[V] %p: %m'\n");
        assertEquals("Steve: hi\n", type("perm Steve ccf.vip", "Steve: hi"));
        assertTrue(type("ccf reload").contains("§aPlugin reloaded\n"));
        assertEquals("[V] Steve: hi\n", type("Steve: hi"));
    }

    @Test
    void addgroupWizardSavesAGroupThatChatUsesAtOnce() throws Exception {
        String wizard = type("perm Steve ccf.addgroup", "Steve: /ccf addgroup", "Steve: vip", "Steve: &4[VIP] %p&f: %m",
                "Steve: yes");
        // The preview puts Nickname and Message in place of %p and %m and turns & codes into
        // section signs.
        assertTrue(wizard.contains("[to Steve] §4[VIP] Nickname§f: Message\n"), wizard);
        assertTrue(wizard.endsWith("[to Steve] §6ccf.vip\n"), wizard);
        // The answers never print as chat, so the plugin cancels those chat events.
        assertFalse(wizard.contains("\nSteve: "), wizard);
        // The group is stored with & codes as typed.
        assertEquals("vip:\n  format: '&4[VIP] %p&f: %m'\n", Files.readString(file("formats.yml")));
        // Alex chats without a restart, so the new group takes effect at once.
        assertEquals("§4[VIP] Alex§f: hi\n", type("perm Alex ccf.vip", "Alex: hi"));
        // a formats.yml that can't be read is not overwritten by the next group
        edit("formats.yml", "vip: [oops\n");
        type("perm Steve ccf.addgroup", "Steve: /ccf addgroup", "Steve: gold", "Steve: %p> %m", "Steve: yes");
        assertEquals("vip: [oops\n", Files.readString(file("formats.yml")));
    }

    @Test
    void chatTurnsAmpersandsIntoColoursUnlessCcfCmr() {
        // Alex, without ccf.cmr, gets the colour; Steve's &4 stays as typed.
        assertEquals("Alex: §4red\nSteve: &4red\n", type("Alex: &4red", "perm Steve ccf.cmr", "Steve: &4red"));
    }

    @Test
    void groupFormatGetsColoursDateAndTime() throws Exception {
        edit("formats.yml", "vip:\n  format: '&e%dd.%dm.%dy %th:%tm:%ts &f%p: %m'\n");
        SimpleDateFormat time = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        type("perm Steve ccf.vip");
        // The line may be formatted on either side of a second boundary (for example before
        // 12:00:59, after 12:01:00), so either timestamp is accepted.
        String before = time.format(new Date());
        String line = type("Steve: hi");
        String after = time.format(new Date());
        assertTrue(line.equals("§e" + before + " §fSteve: hi\n") || line.equals("§e" + after + " §fSteve: hi\n"), line);
    }

    @Test
    void wizardEndsOnExitNoOrAnExistingName() throws Exception {
        edit("formats.yml", "vip:\n  format: '%p> %m'\n");
        type("perm Steve ccf.addgroup");
        assertTrue(type("Steve: /ccf addgroup", "Steve: exit").endsWith("[to Steve] §aCreation canceled\n"));
        // An answer other than yes or no is asked again; no then cancels.
        assertTrue(type("Steve: /ccf addgroup", "Steve: gold", "Steve: %p> %m", "Steve: maybe", "Steve: no")
                .endsWith("[to Steve] Continue: Type yes or no\n[to Steve] §aCreation canceled\n"));
        type("Steve: /ccf addgroup");
        // Typing a name that is already in formats.yml ends the wizard at once.
        assertEquals("[to Steve] §cGroup is already created, meybe you should try another name? Disabling group creator.\n",
                type("Steve: vip"));
        assertEquals("vip:\n  format: '%p> %m'\n", Files.readString(file("formats.yml")));
        // Once the wizard has ended, Steve's lines are ordinary chat again.
        assertEquals("Steve: hi\n", type("Steve: hi"));
    }

    @Test
    void oneWizardAtATimeUntilItsCreatorQuits() {
        type("perm Steve ccf.addgroup", "perm Alex ccf.addgroup");
        // the console, which never chats, does not hold the wizard
        assertTrue(type("ccf addgroup", "Steve: /ccf addgroup").contains("[to Steve] §a[CCF] Group creation started\n"));
        assertEquals("[to Alex] §a[CCF] Another user is currently creating group.\n"
                + "[to Alex] §cPlease wait until end of another creation.\n", type("Alex: /ccf addgroup"));
        // Steve quitting frees the wizard, so Alex can start it next.
        assertTrue(type("quit Steve", "Alex: /ccf addgroup").startsWith("[to Alex] §a[CCF] Group creation started\n"));
    }

    @Test
    void lastMatchingGroupWinsAndPercentStaysAsTyped() throws Exception {
        edit("formats.yml", "a:\n  format: 'A %p: %m'\nb:\n  format: 'B %p: %m'\nc:\n  d:\n    format: 'D %p: %m'\n");
        // The permissions are granted b first, yet b wins because it comes last in formats.yml;
        // the % in the message reaches the output intact through String.format.
        assertEquals("B Steve: 100% sure\n", type("perm Steve ccf.b", "perm Steve ccf.a", "Steve: 100% sure"));
        // an operator's op does not pick a group, nor does one without a format of its own
        // (made by a dotted name), and op is given back after the line
        assertEquals("Alex: hi\n", type("op Alex", "perm Alex ccf.c", "Alex: hi"));
        assertTrue(server.player("Alex").isOp());
    }
}
