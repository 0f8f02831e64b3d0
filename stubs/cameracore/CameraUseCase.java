package cameracore;

import cameraimpl.CameraDetails;
import cameraimpl.UseCaseSettings;

/**
 * Stand-in for CameraX's UseCase, handed in by the app's camera session.
 */
public interface CameraUseCase {
    UseCaseSettings mergeConfig(CameraDetails cameraDetails, Object primary, Object secondary);
}
