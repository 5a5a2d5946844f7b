/*
 * Declares an empty SimpleCommand subclass that adds nothing to its parent.
 */
package co.pridania.thebudapp.api.command;

import org.puremvc.java.multicore.patterns.command.SimpleCommand;

public class SimpleNetworkingCommand extends SimpleCommand
{
}
