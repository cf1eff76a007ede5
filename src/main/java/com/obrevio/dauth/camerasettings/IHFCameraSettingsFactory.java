/*
 * Creates a matching reader and writer for one storage place; HFDefaultCamera picks one
 * implementation, so reads and writes target the same store.
 */
package com.obrevio.dauth.camerasettings;

/**
 * <p>
 * 설정한 카메라의 Reader와 Writer를 만드는 인터페이스입니다.
 * 1가지의 interface를 통해 상속 받아 구현을 하면 구조를 바꾸지 않고도 카메라의 정보를 Reader, Writer를 만들어 손쉽게 이용할 수 있습니다.
 * </p>
 *
 * @see HFCameraSettingsOnPhoneFactory
 * @see HFCameraSettingsOnInternetFactory
 * @see IHFCameraSettingsReader
 * @see IHFCameraSettingsWriter
 */
public interface IHFCameraSettingsFactory {
    IHFCameraSettingsReader createReader();
    IHFCameraSettingsWriter createWriter();
}
