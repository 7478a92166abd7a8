// Stand-in for Aliyun OSS PutObjectRequest (com.alibaba.sdk.android.oss.model): a file or bytes to store as bucket/objectKey.
package com.alibaba.sdk.android.oss.model;

/**
 * Fields are fixed at construction here; the OSS SDK's class also has setters for them.
 */
public class PutObjectRequest {
    private final String bucketName, objectKey, uploadFilePath;
    private final byte[] uploadData;

    public PutObjectRequest(String bucketName, String objectKey, String uploadFilePath) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
        this.uploadData = null;
    }

    public PutObjectRequest(String bucketName, String objectKey, byte[] uploadData) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFilePath = null;
        this.uploadData = uploadData;
    }

    public String getBucketName() { return bucketName; }
    public String getObjectKey() { return objectKey; }
    public String getUploadFilePath() { return uploadFilePath; }
    public byte[] getUploadData() { return uploadData; }
}
