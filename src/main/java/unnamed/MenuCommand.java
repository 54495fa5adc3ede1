package unnamed;

import java.util.List;

/**
 * One item of a {@link MenuGroup}: its title and the lines of its command,
 * as read from the menu file.
 */
final class MenuCommand {
    String name;
    /**
     * The command's lines, in the order the menu file gives them.
     */
    List lines;
}
