/*
 * Registers thirteen payload types when the payload-handler registration event fires, pairing each
 * TYPE with its codec and handler and fixing its direction. playToServer entries handle packets a
 * client sends to the server; playToClient entries handle packets the server sends to a client. A
 * payload that is missing here, or sent the other way, has no handler, so each new packet type
 * needs its own entry.
 */
package com.dralaro.network;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ModNetworking {

	@SubscribeEvent
	public static void registerPayloadHandlers(RegisterPayloadHandlersEvent event) {
		// The registrar name "epoch" matches the namespace in the TYPE ids that these payloads
		// define.
		PayloadRegistrar registrar = event.registrar("epoch");

		registrar.playToServer(
				SetForcefieldRadiusPacket.TYPE,
				SetForcefieldRadiusPacket.STREAM_CODEC,
				(payload, context) -> SetForcefieldRadiusPacket.handle(payload, context)
		);

		registrar.playToClient(
				com.dralaro.network.ForcefieldImpactPacket.TYPE,
				com.dralaro.network.ForcefieldImpactPacket.STREAM_CODEC,
				(payload, context) -> com.dralaro.network.ForcefieldImpactPacket.handle(payload, context)
		);

		registrar.playToServer(
				EpochGunFirePayload.TYPE,
				EpochGunFirePayload.STREAM_CODEC,
				EpochGunFirePayload::handle
		);
		registrar.playToClient(
				EpochGunShotPayload.TYPE,
				EpochGunShotPayload.STREAM_CODEC,
				EpochGunShotPayload::handle
		);

		registrar.playToClient(
				SyncMechDefinitionsPayload.TYPE,
				SyncMechDefinitionsPayload.STREAM_CODEC,
				(payload, context) -> SyncMechDefinitionsPayload.handle(payload, context)
		);

		registrar.playToClient(
				SyncTransformationPayload.TYPE,
				SyncTransformationPayload.STREAM_CODEC,
				(payload, context) -> SyncTransformationPayload.handle(payload, context)
		);

		registrar.playToServer(
				CastSkillPayload.TYPE,
				CastSkillPayload.STREAM_CODEC,
				(payload, context) -> CastSkillPayload.handle(payload, context)
		);

		registrar.playToServer(
				SelectSkillPayload.TYPE,
				SelectSkillPayload.STREAM_CODEC,
				(payload, context) -> SelectSkillPayload.handle(payload, context)
		);

		registrar.playToServer(
				ToggleTransformationPayload.TYPE,
				ToggleTransformationPayload.STREAM_CODEC,
				(payload, context) -> ToggleTransformationPayload.handle(payload, context)
		);

		registrar.playToServer(
				CraftChipPayload.TYPE,
				CraftChipPayload.STREAM_CODEC,
				(payload, context) -> CraftChipPayload.handle(payload, context)
		);

		// 力场配置系统网络包
		registrar.playToClient(
				ForcefieldConfigPacket.TYPE,
				ForcefieldConfigPacket.STREAM_CODEC,
				(payload, context) -> ForcefieldConfigPacket.handle(payload, context)
		);

		registrar.playToServer(
				ForcefieldConfigUpdatePacket.TYPE,
				ForcefieldConfigUpdatePacket.STREAM_CODEC,
				(payload, context) -> ForcefieldConfigUpdatePacket.handle(payload, context)
		);

		// The forcefield screen uses three packets: OpenForcefieldConfigPacket asks the server,
		// ForcefieldConfigPacket answers the client with the config, and
		// ForcefieldConfigUpdatePacket carries edits back.
		registrar.playToServer(
				OpenForcefieldConfigPacket.TYPE,
				OpenForcefieldConfigPacket.STREAM_CODEC,
				(payload, context) -> OpenForcefieldConfigPacket.handle(payload, context)
		);
	}

}
