/*
 * Parses a JSON forcefield mesh into a tree of nodes with quads, plus two animation clips, and
 * samples per-node poses that blend them. read validates the nodes, derives each node's children
 * from the parent indices, and builds clips whose tracks hold keyframes of time followed by x, y
 * and z, grouped by node and channel name. samplePose plays the startup clip by a progress
 * fraction rather than by time, then adds the active clip's motion relative to that clip's pose at
 * time 0. That time-0 pose is cached per node when the object is built. At progress 0 only the
 * startup clip shows, and at progress 1 the active motion is applied in full.
 */
package com.dralaro.client.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ForcefieldMeshData {
	public final String texture;
	public final List<Node> nodes;
	public final Clip startup;
	public final Clip active;

	/**
	 * Holds the active clip's pose at time 0 for each node, in the same nine-float layout that
	 * samplePose writes.
	 */
	private final float[][] activeStart;

	public record Node(String name, int parent, float[] offset, List<Quad> quads, int[] children) {}
	public record Quad(float[] vertices, float[] normal, boolean emissive) {}

	public record Clip(double length, boolean loop, Map<String, Map<String, Track>> tracks) {
		public void sample(String node, String channel, double seconds, float[] target, int offset) {
			final var channels = tracks.get(node);
			final var track = channels == null ? null : channels.get(channel);
			// A missing node or channel produces the identity value: 1 for scale and 0 otherwise.
			final float identity = channel.equals("scale") ? 1.0F : 0.0F;
			if (track == null) {
				target[offset] = target[offset + 1] = target[offset + 2] = identity;
				return;
			}
			// The double modulo wraps negative times too: with length 2, −0.5 becomes 1.5. Clips
			// that do not loop are clamped instead.
			final double time = loop ? ((seconds % length) + length) % length : Math.clamp(seconds, 0.0, length);
			track.sample(time, target, offset);
		}

		public void pose(String node, double seconds, float[] target) {
			sample(node, "position", seconds, target, 0);
			sample(node, "rotation", seconds, target, 3);
			sample(node, "scale", seconds, target, 6);
		}
	}

	public record Track(double[][] frames) {
		public void sample(double seconds, float[] target, int offset) {
			// Finds the first frame whose time is at or after the requested time, or the last
			// frame if there is none.
			int next = 0;
			while (next < frames.length - 1 && frames[next][0] < seconds) next++;
			final var b = frames[next];
			final var a = frames[Math.max(0, next - 1)];
			// a and b are the same frame before the first key or for a single key, so that value
			// is held. With keys at 0 and 2, time 0.5 gives 0.25; past the last key the clamp
			// gives 1.
			final double amount = a == b ? 0.0 : Math.clamp((seconds - a[0]) / (b[0] - a[0]), 0.0, 1.0);
			for (int element = 0; element < 3; element++)
				target[offset + element] = (float) (a[element + 1] + (b[element + 1] - a[element + 1]) * amount);
		}
	}

	private ForcefieldMeshData(String texture, List<Node> nodes, Clip startup, Clip active) {
		this.texture = texture;
		this.nodes = List.copyOf(nodes);
		this.startup = startup;
		this.active = active;
		activeStart = new float[nodes.size()][9];
		// This caches each node's active pose at time 0 so that samplePose can measure the active
		// clip's motion from its start.
		for (int i = 0; i < nodes.size(); i++) active.pose(nodes.get(i).name, 0.0, activeStart[i]);
	}

	// Output layout: [dx, dy, dz, rx, ry, rz, sx, sy, sz]
	public void samplePose(int node, float progress, double seconds, float[] target, float[] scratch) {
		progress = Math.clamp(progress, 0.0F, 1.0F);
		final var name = nodes.get(node).name;
		// The startup clip is posed at progress times its length, so progress rather than elapsed
		// time moves it.
		startup.pose(name, startup.length * progress, target);
		active.pose(name, seconds, scratch);
		// Position and rotation are additive. An active rx of 30 with a start value of 10 at
		// progress 0.5 adds 10.
		for (int i = 0; i < 6; i++) target[i] += (scratch[i] - activeStart[node][i]) * progress;
		// Scale is multiplicative. The ratio to the starting scale is eased in from 1, so a ratio
		// of 1.2 at progress 0.5 gives a factor of 1.1.
		for (int i = 6; i < 9; i++)
			target[i] *= 1.0F + ((scratch[i] / activeStart[node][i]) - 1.0F) * progress;
	}

	public static ForcefieldMeshData read(Reader source) {
		final var root = JsonParser.parseReader(source).getAsJsonObject();
		// Only format 1 is accepted.
		if (root.get("format").getAsInt() != 1) throw new IllegalArgumentException("Unsupported forcefield mesh format");
		final var rawNodes = root.getAsJsonArray("nodes");
		final var nodes = new ArrayList<Node>();
		for (int index = 0; index < rawNodes.size(); index++) {
			final var value = rawNodes.get(index).getAsJsonObject();
			final int parent = value.get("parent").getAsInt();
			// A parent must be −1, meaning a root, or an earlier index. This keeps the nodes
			// ordered parent-first and rules out cycles.
			if (parent < -1 || parent >= index) throw new IllegalArgumentException("Invalid mesh bone parent");
			final var quads = new ArrayList<Quad>();
			for (final var qd : value.getAsJsonArray("quads")) {
				final var q = qd.getAsJsonObject();
				// Vertices must be exactly 20 floats and the normal exactly 3.
				quads.add(new Quad(vector(q.getAsJsonArray("vertices"), 20), vector(q.getAsJsonArray("normal"), 3),
						q.get("emissive").getAsBoolean()));
			}
			final var children = new ArrayList<Integer>();
			// Only later nodes are scanned, which is enough because parents always come first. The
			// scan is quadratic in the number of nodes.
			for (int child = index + 1; child < rawNodes.size(); child++) {
				if (rawNodes.get(child).getAsJsonObject().get("parent").getAsInt() == index) children.add(child);
			}
			nodes.add(new Node(value.get("name").getAsString(), parent, vector(value.getAsJsonArray("offset"), 3),
					List.copyOf(quads), children.stream().mapToInt(Integer::intValue).toArray()));
		}
		final var animations = root.getAsJsonObject("animations");
		return new ForcefieldMeshData(root.get("texture").getAsString(), nodes,
				clip(animations.getAsJsonObject("startup")), clip(animations.getAsJsonObject("active")));
	}

	private static Clip clip(JsonObject value) {
		final double length = value.get("length").getAsDouble();
		// A positive, finite length is also required by the modulo and the clamp in Clip.sample.
		if (!Double.isFinite(length) || length <= 0.0) throw new IllegalArgumentException("Invalid animation length");
		final var sourceTracks = new HashMap<String, Map<String, Track>>();
		value.getAsJsonObject("tracks").entrySet().forEach(nodeEntry -> {
			final var channels = new HashMap<String, Track>();
			nodeEntry.getValue().getAsJsonObject().entrySet().forEach(channelEntry -> {
				final var source = channelEntry.getValue().getAsJsonArray();
				// Track.sample reads at least one frame, so empty tracks are rejected here.
				if (source.isEmpty()) throw new IllegalArgumentException("Empty animation track");
				final var frames = new double[source.size()][];
				for (int index = 0; index < frames.length; index++) {
					frames[index] = animationFrame(source.get(index).getAsJsonArray());
					// Keyframe times must lie within 0 to length and increase strictly, which the
					// forward search in Track.sample relies on.
					if (frames[index][0] < 0.0 || frames[index][0] > length
							|| (index > 0 && frames[index][0] <= frames[index - 1][0]))
						throw new IllegalArgumentException("Invalid animation keyframe time " + frames[index][0]
								+ " for " + nodeEntry.getKey() + "/" + channelEntry.getKey()
								+ " (clip length " + length + ")");
				}
				channels.put(channelEntry.getKey(), new Track(frames));
			});
			// Any channel name is stored, but pose only reads position, rotation and scale.
			sourceTracks.put(nodeEntry.getKey(), Map.copyOf(channels));
		});
		return new Clip(length, value.get("loop").getAsBoolean(), Map.copyOf(sourceTracks));
	}

	private static double[] animationFrame(JsonArray source) {
		if (source.size() != 4) throw new IllegalArgumentException("Invalid animation keyframe length");
		final var result = new double[4];
		for (int index = 0; index < result.length; index++) {
			result[index] = source.get(index).getAsDouble();
			// The time only has to be a finite double. The x, y and z values are cast to float
			// when sampled, so they must also stay finite as floats; 1e300 passes the first check
			// but fails the second.
			if (!Double.isFinite(result[index]) || (index > 0 && !Float.isFinite((float) result[index])))
				throw new IllegalArgumentException("Non-finite animation keyframe value");
		}
		return result;
	}

	private static float[] vector(JsonArray source, int length) {
		if (source.size() != length) throw new IllegalArgumentException("Invalid mesh vector length");
		final var vector = new float[length];
		for (int index = 0; index < vector.length; index++) {
			vector[index] = source.get(index).getAsFloat();
			if (!Float.isFinite(vector[index])) throw new IllegalArgumentException("Non-finite mesh value");
		}
		return vector;
	}
}
