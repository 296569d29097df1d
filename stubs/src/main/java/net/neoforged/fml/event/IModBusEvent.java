// Stand-in for NeoForge 21.1 (net.neoforged): only the members this mod calls.
package net.neoforged.fml.event;

// Marker for the events posted on a mod's own bus.
public interface IModBusEvent {
}
